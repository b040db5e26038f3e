package zalvetra.com.user.network;

import dagger.internal.Factory;

/**
 * Makes a new ProfileServices on each get(); create() always hands back one shared factory.
 */
public final class ProfileServices_Factory implements Factory<ProfileServices> {
  @Override
  public ProfileServices get() {
    return newInstance();
  }

  public static ProfileServices_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProfileServices newInstance() {
    return new ProfileServices();
  }

  /**
   * Loaded on the first create() call, so the one factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final ProfileServices_Factory INSTANCE = new ProfileServices_Factory();
  }
}
