/*
 * Names the layout resource ZalveTraActivity inflates; runtime retention lets reflection read it.
 */
package zalvetra.com.user.base

import androidx.annotation.LayoutRes

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Content(@LayoutRes val value: Int)
