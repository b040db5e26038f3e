/*
 * Creates HomeViewModel for dependency injection by feeding a DashboardService from a Provider
 * into ActivityModule.provideHomeViewModel. DaggerActivityComponent does not use a factory object;
 * it calls the static provideHomeViewModel with a DashboardService it constructs itself.
 */
package zalvetra.com.user.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.homepage.HomeViewModel;
import zalvetra.com.user.network.DashboardService;

import javax.inject.Provider;

public final class ActivityModule_ProvideHomeViewModelFactory implements Factory<HomeViewModel> {
  private final ActivityModule module;

  private final Provider<DashboardService> dashboardServiceProvider;

  public ActivityModule_ProvideHomeViewModelFactory(ActivityModule module,
      Provider<DashboardService> dashboardServiceProvider) {
    this.module = module;
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  @Override
  public HomeViewModel get() {
    // The provider is queried on every get, and this class keeps no DashboardService of its own.
    return provideHomeViewModel(module, dashboardServiceProvider.get());
  }

  public static ActivityModule_ProvideHomeViewModelFactory create(ActivityModule module,
      Provider<DashboardService> dashboardServiceProvider) {
    return new ActivityModule_ProvideHomeViewModelFactory(module, dashboardServiceProvider);
  }

  public static HomeViewModel provideHomeViewModel(ActivityModule instance,
      DashboardService dashboardService) {
    // A null result from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideHomeViewModel(dashboardService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
