/*
 * Supplies the Application from ApplicationModule to the dependency graph, either through an
 * instance's get or through the static providesApplication.
 */
package zalvetra.com.user.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesApplicationFactory implements Factory<Application> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * Delegates to the module on every call; the component wraps this factory to keep one result.
   */
  @Override
  public Application get() {
    return providesApplication(module);
  }

  public static ApplicationModule_ProvidesApplicationFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesApplicationFactory(module);
  }

  public static Application providesApplication(ApplicationModule instance) {
    // A null from the module method throws NullPointerException with this message rather than
    // being injected.
    return Preconditions.checkNotNull(instance.providesApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
