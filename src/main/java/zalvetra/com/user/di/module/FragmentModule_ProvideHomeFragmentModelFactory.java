package zalvetra.com.user.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.homepage.HomeViewModel;
import zalvetra.com.user.network.DashboardService;

import javax.inject.Provider;

/**
 * Builds a HomeViewModel for Dagger. get() pulls a DashboardService from the injected provider and
 * hands it to the FragmentModule's provideHomeFragmentModel, rejecting a null result. The static
 * methods build the factory or the view model without going through get().
 */
public final class FragmentModule_ProvideHomeFragmentModelFactory implements Factory<HomeViewModel> {
  private final FragmentModule module;

  private final Provider<DashboardService> dashboardServiceProvider;

  public FragmentModule_ProvideHomeFragmentModelFactory(FragmentModule module,
      Provider<DashboardService> dashboardServiceProvider) {
    this.module = module;
    this.dashboardServiceProvider = dashboardServiceProvider;
  }

  @Override
  public HomeViewModel get() {
    // The provider is asked on every call, so sharing of the DashboardService depends on that
    // provider's scope.
    return provideHomeFragmentModel(module, dashboardServiceProvider.get());
  }

  public static FragmentModule_ProvideHomeFragmentModelFactory create(FragmentModule module,
      Provider<DashboardService> dashboardServiceProvider) {
    return new FragmentModule_ProvideHomeFragmentModelFactory(module, dashboardServiceProvider);
  }

  public static HomeViewModel provideHomeFragmentModel(FragmentModule instance,
      DashboardService dashboardService) {
    // A null from the module throws a NullPointerException here rather than reaching the caller.
    return Preconditions.checkNotNull(instance.provideHomeFragmentModel(dashboardService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
