// Stand-in for the code scanner library's decode callback (camera scanner, a device): only what the app calls.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Gets each code the scanner reads. */
public interface DecodeCallback {
    void onDecoded(Result result);
}
