package zalvetra.com.user.network;

import dagger.internal.Factory;

/**
 * Makes a new DashboardService on each get(); create() always hands back one shared factory.
 */
public final class DashboardService_Factory implements Factory<DashboardService> {
  @Override
  public DashboardService get() {
    return newInstance();
  }

  public static DashboardService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DashboardService newInstance() {
    return new DashboardService();
  }

  /**
   * Loaded on the first create() call, so the one factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final DashboardService_Factory INSTANCE = new DashboardService_Factory();
  }
}
