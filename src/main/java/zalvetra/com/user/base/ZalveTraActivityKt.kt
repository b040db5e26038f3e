/*
 * Extension helpers for fragment transactions and the soft keyboard. addFragment and
 * replaceFragment each run one transaction through inTransaction, optionally letting the caller
 * chain more calls onto it. isKeyboardShown estimates keyboard visibility from how far the root
 * view extends below the visible window frame.
 */
@file:JvmName("ZalveTraActivityKt")

package zalvetra.com.user.base

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    val fragmentTransaction = beginTransaction()
    // The lambda must return the transaction to commit, normally its receiver; commit schedules it
    // rather than running it at once.
    fragmentTransaction.func().commit()
}

/**
 * The tag defaults to the fragment's class simple name, so two instances of one class share a tag
 * unless one is passed.
 */
fun FragmentActivity.addFragment(
    frameId: Int,
    fragment: Fragment,
    tag: String = fragment.javaClass.simpleName,
    extraFunc: (FragmentTransaction.() -> FragmentTransaction)? = null
) {
    extraFunc?.let {
        supportFragmentManager.inTransaction {
            // extraFunc receives the transaction returned by add, so it can chain settings such as
            // animations or a back stack entry before commit.
            it(add(frameId, fragment, tag))
        }
    } ?: supportFragmentManager.inTransaction {
        add(frameId, fragment, tag)
    }
}

fun FragmentActivity.replaceFragment(
    frameId: Int,
    fragment: Fragment,
    tag: String = fragment.javaClass.simpleName,
    extraFunc: (FragmentTransaction.() -> FragmentTransaction)? = null
) {
    extraFunc?.let {
        supportFragmentManager.inTransaction {
            it(replace(frameId, fragment, tag))
        }
    } ?: supportFragmentManager.inTransaction {
        replace(frameId, fragment, tag)
    }
}

fun AppCompatActivity.hideSoftKeyboard() {


    val imm = this.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    // With no focused view there is no window token to pass, so nothing is hidden.
    if (this.currentFocus != null) {
        imm.hideSoftInputFromWindow(
            this.currentFocus!!.windowToken,
            0
        )
    }
}

fun AppCompatActivity.showSoftKeyboard(view: View) {

    val imm = this.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)

}

fun isKeyboardShown(rootView: View): Boolean {
    /* Keyboard height threshold in dp */
    val SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128

    val r = Rect()
    rootView.getWindowVisibleDisplayFrame(r)

    // Example: density 2.0 gives a 256 px threshold; rootView.bottom 1920 with r.bottom 1100 gives
    // 820, so the keyboard counts as shown.
    val dm = rootView.resources.displayMetrics
    /* heightDiff = rootView height - status bar height (r.top) - visible frame height (r.bottom - r.top) */
    val heightDiff = rootView.bottom - r.bottom
    /* Threshold size: dp to pixels, multiply with display density */
    val isKeyboardShown =
        heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density

    return isKeyboardShown
}
