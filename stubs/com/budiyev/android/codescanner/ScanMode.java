// Stand-in for the code scanner library's scan modes (camera scanner, a device): only what the app calls.
package com.budiyev.android.codescanner;

/** SINGLE: the preview stops after the first code read. */
public enum ScanMode {
    SINGLE
}
