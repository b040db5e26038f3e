/*
 * Fragment extension helpers for fragment transactions and the soft keyboard. addFragment and
 * replaceFragment forward to same-named functions on the host activity and default the tag to the
 * fragment's simple class name. When the fragment is detached, activity is null and nothing
 * happens.
 */
@file:JvmName("ZalveTraFragmentKt")

package zalvetra.com.user.base

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

fun Fragment.addFragment(
    frameId: Int,
    fragment: Fragment,
    tag: String = fragment.javaClass.simpleName,
    extraFunc: ((FragmentTransaction) -> FragmentTransaction)? = null
) {
    this.activity?.addFragment(frameId, fragment, tag, extraFunc)
}


fun Fragment.replaceFragment(
    frameId: Int,
    fragment: Fragment,
    tag: String = fragment.javaClass.simpleName,
    extraFunc: ((FragmentTransaction) -> FragmentTransaction)? = null
) {
    this.activity?.replaceFragment(frameId, fragment, tag, extraFunc)
}

fun Fragment.hideSoftKeyboard() {
    this.activity?.let {
        val imm =
            it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Falls back to the decor view's token when nothing has focus, so the keyboard is still
        // hidden for this window.
        imm.hideSoftInputFromWindow((it.currentFocus ?: it.window.decorView).windowToken, 0)
    }
}

fun hideSoftKeyboard(context: Context?, view: View) {
    val imm =
        context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.showSoftKeyboard() {
    this.activity?.let {
        val imm =
            it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This toggles rather than only showing, so if the keyboard is already visible, this call
        // hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
