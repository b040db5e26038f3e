package zalvetra.com.user.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.profile.ProfileViewModel;
import zalvetra.com.user.network.ProfileServices;

import javax.inject.Provider;

/**
 * Builds a ProfileViewModel for Dagger. get() pulls a ProfileServices from the injected provider
 * and hands it to the FragmentModule's provideProfileViewModel, rejecting a null result. The
 * static methods build the factory or the view model without going through get().
 */
public final class FragmentModule_ProvideProfileViewModelFactory implements Factory<ProfileViewModel> {
  private final FragmentModule module;

  private final Provider<ProfileServices> profileServicesProvider;

  public FragmentModule_ProvideProfileViewModelFactory(FragmentModule module,
      Provider<ProfileServices> profileServicesProvider) {
    this.module = module;
    this.profileServicesProvider = profileServicesProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The provider is asked on every call, so sharing of the ProfileServices depends on that
    // provider's scope.
    return provideProfileViewModel(module, profileServicesProvider.get());
  }

  public static FragmentModule_ProvideProfileViewModelFactory create(FragmentModule module,
      Provider<ProfileServices> profileServicesProvider) {
    return new FragmentModule_ProvideProfileViewModelFactory(module, profileServicesProvider);
  }

  public static ProfileViewModel provideProfileViewModel(FragmentModule instance,
      ProfileServices profileServices) {
    // A null from the module throws a NullPointerException here rather than reaching the caller.
    return Preconditions.checkNotNull(instance.provideProfileViewModel(profileServices), "Cannot return null from a non-@Nullable @Provides method");
  }
}
