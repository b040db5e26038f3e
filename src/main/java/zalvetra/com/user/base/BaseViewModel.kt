/*
 * Collects Rx subscriptions in one CompositeDisposable and disposes them all when the view model
 * is cleared.
 */
package zalvetra.com.user.base

import android.app.Application

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel(application: Application) : ZalveTraViewModel(application) {

    var disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        // After this, anything passed to addDisposable is disposed at once.
        disposables.dispose()
        super.onCleared()
    }
}
