/*
 * Holds the app-wide Application and Context for injection. A Builder takes the ApplicationModule,
 * initialize wraps the module's two factories in memoizing providers, and getApplication and
 * getContext hand out those shared objects.
 */
package zalvetra.com.user.di.component;

import android.app.Application;
import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import zalvetra.com.user.base.ZalveTraApplication;
import zalvetra.com.user.di.module.ApplicationModule;
import zalvetra.com.user.di.module.ApplicationModule_ProvidesApplicationFactory;
import zalvetra.com.user.di.module.ApplicationModule_ProvidesContextFactory;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Application> providesApplicationProvider;

  private Provider<Context> providesContextProvider;

  /**
   * Reached only through Builder.build(), which makes sure the module is non-null before
   * initialize reads it.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {

    initialize(applicationModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ApplicationModule applicationModuleParam) {

    // DoubleCheck makes the first get() call the factory and every later get() return that same
    // object, so each getter yields one instance per component.
    this.providesApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesApplicationFactory.create(applicationModuleParam));

    this.providesContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesContextFactory.create(applicationModuleParam));
  }

  @Override
  public Application getApplication() {
    return providesApplicationProvider.get();
  }

  @Override
  public void inject(ZalveTraApplication app) {}

  @Override
  public Context getContext() {
    return providesContextProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module fails here with NullPointerException instead of at build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException when applicationModule() was never called, because initialize
      // cannot run without the module.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
