/*
 * Hands Dagger a CompositeDisposable by asking the ApplicationModule it was built with. Both get()
 * and the static provideCompositeDisposable call the module's provider method and refuse a null
 * result.
 */
package zalvetra.com.user.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

public final class ApplicationModule_ProvideCompositeDisposableFactory implements Factory<CompositeDisposable> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideCompositeDisposableFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    return provideCompositeDisposable(module);
  }

  public static ApplicationModule_ProvideCompositeDisposableFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCompositeDisposableFactory(module);
  }

  public static CompositeDisposable provideCompositeDisposable(ApplicationModule instance) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null.
    return Preconditions.checkNotNull(instance.provideCompositeDisposable(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
