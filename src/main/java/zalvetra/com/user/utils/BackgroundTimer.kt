/*
 * Callback interface that reports through one Boolean whether a background task finished.
 */
package zalvetra.com.user.utils

interface BackgroundTimer {
    fun onTaskCompleted(onCompleted : Boolean)
}
