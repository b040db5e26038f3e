/*
 * Hands Dagger an Android Context taken from the ApplicationModule it holds, through either the
 * instance get() or the static providesContext.
 */
package zalvetra.com.user.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesContext(module);
  }

  public static ApplicationModule_ProvidesContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesContextFactory(module);
  }

  public static Context providesContext(ApplicationModule instance) {
    // A null Context from the module makes checkNotNull throw a NullPointerException with this
    // message instead of returning it.
    return Preconditions.checkNotNull(instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
