package com.zoho.desksdkui

import androidx.fragment.app.Fragment

/**
 * Base of the library's screens; each says what to do when the network comes or goes.
 */
abstract class BaseFragment : Fragment() {
    abstract fun onNetworkChange(status: Boolean)
}
