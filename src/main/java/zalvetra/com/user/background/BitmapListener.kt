/*
 * Callback receiving a possibly null Bitmap with a title and message.
 */
package zalvetra.com.user.background

import android.graphics.Bitmap

interface BitmapListener {
    fun onBitmapReceived(bitmap: Bitmap?, title: String?, message: String?)
}
