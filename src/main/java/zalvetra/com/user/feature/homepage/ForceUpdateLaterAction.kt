/*
 * Action for the dialog's Later choice; invoking it does nothing.
 */
package zalvetra.com.user.feature.homepage

object ForceUpdateLaterAction : () -> Unit{
    override fun invoke() {

    }

}
