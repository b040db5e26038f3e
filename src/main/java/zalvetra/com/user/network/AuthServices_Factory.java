package zalvetra.com.user.network;

import dagger.internal.Factory;

/**
 * Makes a new AuthServices on each get(); create() always hands back one shared factory.
 */
public final class AuthServices_Factory implements Factory<AuthServices> {
  @Override
  public AuthServices get() {
    return newInstance();
  }

  public static AuthServices_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthServices newInstance() {
    return new AuthServices();
  }

  /**
   * Loaded on the first create() call, so the one factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final AuthServices_Factory INSTANCE = new AuthServices_Factory();
  }
}
