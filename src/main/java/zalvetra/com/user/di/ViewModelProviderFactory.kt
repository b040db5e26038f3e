/*
 * Lets a ViewModelProvider build one ViewModel type through a supplied lambda instead of a
 * no-argument constructor.
 */
package zalvetra.com.user.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Singleton
import kotlin.reflect.KClass

@Singleton
class ViewModelProviderFactory<T : ViewModel>(
    private val kClass: KClass<T>,
    private val creator: () -> T
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when kClass is the requested class or a subtype, e.g. HomeViewModel when
        // ViewModel is requested; otherwise it throws.
        if (modelClass.isAssignableFrom(kClass.java)) {
            return creator() as T
        } else {
            throw IllegalArgumentException("Unknown class name")
        }
    }
}
