/*
 * Builds AuthViewModel for dependency injection by passing an AuthServices from a Provider to
 * ActivityModule.provideAuthViewModel; DaggerActivityComponent skips the factory instance and
 * calls the static method directly.
 */
package zalvetra.com.user.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.auth.AuthViewModel;
import zalvetra.com.user.network.AuthServices;

import javax.inject.Provider;

public final class ActivityModule_ProvideAuthViewModelFactory implements Factory<AuthViewModel> {
  private final ActivityModule module;

  private final Provider<AuthServices> authServicesProvider;

  public ActivityModule_ProvideAuthViewModelFactory(ActivityModule module,
      Provider<AuthServices> authServicesProvider) {
    this.module = module;
    this.authServicesProvider = authServicesProvider;
  }

  @Override
  public AuthViewModel get() {
    // Fetches an AuthServices from the provider on each call, then delegates to the static method.
    return provideAuthViewModel(module, authServicesProvider.get());
  }

  public static ActivityModule_ProvideAuthViewModelFactory create(ActivityModule module,
      Provider<AuthServices> authServicesProvider) {
    return new ActivityModule_ProvideAuthViewModelFactory(module, authServicesProvider);
  }

  public static AuthViewModel provideAuthViewModel(ActivityModule instance,
      AuthServices authServices) {
    // A null from the module throws NullPointerException with this message instead of returning
    // null.
    return Preconditions.checkNotNull(instance.provideAuthViewModel(authServices), "Cannot return null from a non-@Nullable @Provides method");
  }
}
