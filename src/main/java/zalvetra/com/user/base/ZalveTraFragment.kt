/*
 * Abstract fragment base that holds an injected view model of type VM and inflates its layout from
 * a @Content annotation on the subclass. onInitialized runs inside onCreateView right after
 * inflation, before the view is returned, so getView() is still null there.
 */
package zalvetra.com.user.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import javax.inject.Inject

abstract class ZalveTraFragment<VM : ZalveTraViewModel> : Fragment() {

    @Inject
    lateinit var model: VM
        protected set

    // Inflates the layout given by the class's @Content annotation, if present
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val contentAnnot = this::class.annotations.firstOrNull { it is Content }
        return if (contentAnnot != null) {
            val view = inflater.inflate((contentAnnot as Content).value, container, false)
            onInitialized(savedInstanceState)
            view
        } else {
            // Without @Content, no view is created and onInitialized is never called.
            null
        }
    }

    abstract fun onInitialized(savedInstanceState: Bundle?)

}
