/*
 * Yields ProfileViewModel for dependency injection by giving
 * ActivityModule.provideProfileViewModel a ProfileServices drawn from a Provider.
 * DaggerActivityComponent calls the static provideProfileViewModel directly, with a
 * ProfileServices it constructs, rather than going through create and get.
 */
package zalvetra.com.user.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.profile.ProfileViewModel;
import zalvetra.com.user.network.ProfileServices;

import javax.inject.Provider;

public final class ActivityModule_ProvideProfileViewModelFactory implements Factory<ProfileViewModel> {
  private final ActivityModule module;

  private final Provider<ProfileServices> profileServicesProvider;

  public ActivityModule_ProvideProfileViewModelFactory(ActivityModule module,
      Provider<ProfileServices> profileServicesProvider) {
    this.module = module;
    this.profileServicesProvider = profileServicesProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Draws a ProfileServices per call and delegates to the static method, which does the null
    // check.
    return provideProfileViewModel(module, profileServicesProvider.get());
  }

  public static ActivityModule_ProvideProfileViewModelFactory create(ActivityModule module,
      Provider<ProfileServices> profileServicesProvider) {
    return new ActivityModule_ProvideProfileViewModelFactory(module, profileServicesProvider);
  }

  public static ProfileViewModel provideProfileViewModel(ActivityModule instance,
      ProfileServices profileServices) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideProfileViewModel(profileServices), "Cannot return null from a non-@Nullable @Provides method");
  }
}
