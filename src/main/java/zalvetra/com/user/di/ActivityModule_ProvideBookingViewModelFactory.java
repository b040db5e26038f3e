/*
 * Produces BookingViewModel for dependency injection by passing a BookingServices from a Provider
 * to ActivityModule.provideBookingViewModel. DaggerActivityComponent bypasses the factory object
 * and calls the static provideBookingViewModel with a BookingServices it builds itself.
 */
package zalvetra.com.user.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.booking.BookingViewModel;
import zalvetra.com.user.network.BookingServices;

import javax.inject.Provider;

public final class ActivityModule_ProvideBookingViewModelFactory implements Factory<BookingViewModel> {
  private final ActivityModule module;

  private final Provider<BookingServices> bookingServicesProvider;

  public ActivityModule_ProvideBookingViewModelFactory(ActivityModule module,
      Provider<BookingServices> bookingServicesProvider) {
    this.module = module;
    this.bookingServicesProvider = bookingServicesProvider;
  }

  @Override
  public BookingViewModel get() {
    // Each get pulls a BookingServices from the provider before delegating, so no service is
    // cached in this class.
    return provideBookingViewModel(module, bookingServicesProvider.get());
  }

  public static ActivityModule_ProvideBookingViewModelFactory create(ActivityModule module,
      Provider<BookingServices> bookingServicesProvider) {
    return new ActivityModule_ProvideBookingViewModelFactory(module, bookingServicesProvider);
  }

  public static BookingViewModel provideBookingViewModel(ActivityModule instance,
      BookingServices bookingServices) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideBookingViewModel(bookingServices), "Cannot return null from a non-@Nullable @Provides method");
  }
}
