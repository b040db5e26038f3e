/*
 * Base activity that inflates the layout named by the class's @Content annotation, passes the
 * launch intent to the injected view model, and then calls the subclass's onInitialized. The model
 * must already be injected when this onCreate runs.
 */
package zalvetra.com.user.base

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import javax.inject.Inject

abstract class ZalveTraActivity<VM : ZalveTraViewModel> : AppCompatActivity() {

    @Inject
    lateinit var model: VM
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewPreparation()
        model.onIntentReceived(intent)
        onInitialized(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The model returns true when it handled the result; only otherwise does the default
        // handling run.
        if (!model.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun viewPreparation() {
        // Only the first @Content found on the runtime class is used.
        val view = this::class.annotations.filterIsInstance<Content>().firstOrNull()
            ?: throw ZalveTraException("@Content annotation is missing!")
        setContentView(view.value)
    }

    abstract fun onInitialized(savedInstanceState: Bundle?)

    open fun onError(message: String) {}
}
