// Stand-in for the code scanner library's focus modes (camera scanner, a device): only what the app calls.
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE
}
