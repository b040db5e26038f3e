// Stand-in for the code scanner library's error callback (camera scanner, a device): only what the app calls.
package com.budiyev.android.codescanner;

/** Gets what keeps the scanner from working (no camera permission, a frame that can't be read). */
public interface ErrorCallback {
    void onError(Throwable thrown);
}
