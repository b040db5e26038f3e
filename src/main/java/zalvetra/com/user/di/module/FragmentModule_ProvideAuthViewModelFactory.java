/*
 * Builds an AuthViewModel for Dagger. get() pulls an AuthServices from the injected provider and
 * passes it to the FragmentModule's provideAuthViewModel, rejecting a null result. The static
 * methods build the factory or the view model directly.
 */
package zalvetra.com.user.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.auth.AuthViewModel;
import zalvetra.com.user.network.AuthServices;

import javax.inject.Provider;

public final class FragmentModule_ProvideAuthViewModelFactory implements Factory<AuthViewModel> {
  private final FragmentModule module;

  private final Provider<AuthServices> authServicesProvider;

  public FragmentModule_ProvideAuthViewModelFactory(FragmentModule module,
      Provider<AuthServices> authServicesProvider) {
    this.module = module;
    this.authServicesProvider = authServicesProvider;
  }

  @Override
  public AuthViewModel get() {
    // The provider is asked again on every call, so whether the AuthServices is shared depends on
    // how that provider is scoped.
    return provideAuthViewModel(module, authServicesProvider.get());
  }

  public static FragmentModule_ProvideAuthViewModelFactory create(FragmentModule module,
      Provider<AuthServices> authServicesProvider) {
    return new FragmentModule_ProvideAuthViewModelFactory(module, authServicesProvider);
  }

  public static AuthViewModel provideAuthViewModel(FragmentModule instance,
      AuthServices authServices) {
    return Preconditions.checkNotNull(instance.provideAuthViewModel(authServices), "Cannot return null from a non-@Nullable @Provides method");
  }
}
