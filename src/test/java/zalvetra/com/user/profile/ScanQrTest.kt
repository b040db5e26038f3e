/*
 * Tests the QR scanner screen by handing generated QR bitmaps straight to the scanner view's
 * decodeFrame, with no camera. A short link to a known car owner leads to a confirmation dialog
 * and a favourite stored on the backend. An unknown short code, or a link whose referrer lacks the
 * vendor id, is refused with a toast; the screen closes and favourites stay empty. A denied camera
 * permission leads to a prompt that opens the app's settings page.
 */
package zalvetra.com.user.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.Settings
import android.view.View
import com.budiyev.android.codescanner.CodeScannerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.feature.profile.QrCodeActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BookingSteps
import zalvetra.com.user.testing.ProfileSteps

/** A car owner's QR code scanned, its link expanded and parsed, the owner added to the favourites. */
@RunWith(RobolectricTestRunner::class)
class ScanQrTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /** What the camera sees: the QR code of [text]. */
    private fun qr(text: String): Bitmap {
        // Encodes the text into a 300 by 300 bit matrix, then paints set bits black and the rest
        // white into an ARGB bitmap.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return bitmap
    }

    private fun scanner(): QrCodeActivity {
        // CAMERA is granted before launch, so the screen has no permission to ask for, unlike the
        // denial test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        AppHost.logIn()
        return AppHost.launch(Intent(RuntimeEnvironment.getApplication(), QrCodeActivity::class.java)) as QrCodeActivity
    }

    @Test
    fun aScannedCarOwnerCodeAddsTheOwnerToTheFavourites() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        AppHost.logIn()
        val home = AppHost.home()
        AppHost.tab(home, R.id.help)
        val scan = ProfileSteps.open(home, R.id.qr_code_layout, QrCodeActivity::class.java)
        // decodeFrame returns true once the frame yields a code; the code is the backend base URL
        // plus s/v1.
        assertTrue(scan.requireViewById<CodeScannerView>(R.id.scanner_view).decodeFrame(qr(AppHost.backend.baseUrl() + "s/v1")))
        AppHost.dialogShowing("Do you want to add Shree Travels to your Favourite list?").requireViewById<View>(R.id.positive_button).performClick()
        AppHost.waitUntil(what = "the favourite added") {
            "Congratulations !! Shree Travels has been added to your favorites" in AppHost.visibleTexts()
        }
        val favourites = AppHost.backend.snapshot().getAsJsonArray("favourites").map { it.asJsonObject }
        // Exactly one favourite exists, pairing customer 101 with vendor 1.
        assertEquals(listOf("101" to "1"), favourites.map { it["customer_id"].asString to it["vendor_id"].asString })
    }

    @Test
    fun aCodeThatIsNoCarOwnerLinkIsRefused() {
        val scan = scanner()
        // The short code "unknown" is one the backend does not resolve to an owner.
        scan.requireViewById<CodeScannerView>(R.id.scanner_view).decodeFrame(qr(AppHost.backend.baseUrl() + "s/unknown"))
        AppHost.waitUntil(what = "the refusal") { AppHost.lastToast() == "Wrong Qr Code Scanned" }
        // A refused code also finishes the scanner activity.
        assertTrue(scan.isFinishing)
        assertEquals(0, AppHost.backend.snapshot().getAsJsonArray("favourites").size())
    }

    @Test
    fun aLinkWithoutTheOwnersIdIsRefused() {
        // the owner's link with three query pairs: the vendor id (utm_content) left out
        val link = BookingSteps.form("wsnew/shorten_url", "link" to "https://play.google.com/store/apps/details?id=zalvetra.com.user" +
            "&referrer=utm_source%3Dadd_favorite%26utm_medium%3Dqr%26utm_campaign%3DShree%2520Travels").get("shortLink").asString
        val scan = scanner()
        scan.requireViewById<CodeScannerView>(R.id.scanner_view).decodeFrame(qr(link))
        AppHost.waitUntil(what = "the refusal") { AppHost.lastToast() == "Wrong Qr Code Scanned" }
        assertTrue(scan.isFinishing)
        assertEquals(0, AppHost.backend.snapshot().getAsJsonArray("favourites").size())
    }

    @Test
    fun aDeniedCameraPermissionOffersTheAppSettings() {
        AppHost.logIn()
        val scan = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), QrCodeActivity::class.java))
        // Nothing was granted, so the screen asked for CAMERA; the test answers the request as
        // denied by calling the callback directly.
        val asked = shadowOf(scan).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Allow on the explanation dialog opens the app-details settings for this package.
        AppHost.click("Allow")
        val settings = shadowOf(scan).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:zalvetra.com.user", settings.dataString)
    }
}
