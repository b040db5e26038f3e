/*
 * Checks OtpTextHandler on four bare edit boxes: digits typed box by box join into the code its
 * callback reports, and delete key-ups then shorten that code from the end.
 */
package zalvetra.com.user.utils

import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OtpTextHandlerTest {

    @Test
    fun typedDigitsJoinAndBackspaceOnAnEmptyBoxClearsThePreviousOne() {
        val context = RuntimeEnvironment.getApplication()
        val boxes = List(4) { AppCompatEditText(context) }
        var code = ""
        val handler = OtpTextHandler(boxes[0], boxes[1], boxes[2], boxes[3]) { code = it }
        // Started before any text is set, so the typed digits below reach the handler.
        handler.startTextChangeListener()

        "4821".forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        assertEquals("4821", code)
        assertSame(boxes[3], handler.currentEditText)

        val up = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
        handler.onKey(boxes[3], KeyEvent.KEYCODE_DEL, up)
        assertEquals("482", code)
        // Box 3 is already empty, so this delete clears box 2's "2": "482" becomes "48" and focus
        // moves back to boxes[2].
        handler.onKey(boxes[3], KeyEvent.KEYCODE_DEL, up)
        assertEquals("48", code)
        assertSame(boxes[2], handler.currentEditText)
    }
}
