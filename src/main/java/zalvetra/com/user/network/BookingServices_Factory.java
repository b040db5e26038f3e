package zalvetra.com.user.network;

import dagger.internal.Factory;

/**
 * Makes a new BookingServices on each get(); create() always hands back one shared factory.
 */
public final class BookingServices_Factory implements Factory<BookingServices> {
  @Override
  public BookingServices get() {
    return newInstance();
  }

  public static BookingServices_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BookingServices newInstance() {
    return new BookingServices();
  }

  /**
   * Loaded on the first create() call, so the one factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final BookingServices_Factory INSTANCE = new BookingServices_Factory();
  }
}
