package zalvetra.com.user.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import zalvetra.com.user.feature.booking.BookingViewModel;
import zalvetra.com.user.network.BookingServices;

import javax.inject.Provider;

/**
 * Builds a BookingViewModel for Dagger. get() pulls a BookingServices from the injected provider
 * and hands it to the FragmentModule's provideBookingViewModel, rejecting a null result. The
 * static methods build the factory or the view model without going through get().
 */
public final class FragmentModule_ProvideBookingViewModelFactory implements Factory<BookingViewModel> {
  private final FragmentModule module;

  private final Provider<BookingServices> bookingServicesProvider;

  public FragmentModule_ProvideBookingViewModelFactory(FragmentModule module,
      Provider<BookingServices> bookingServicesProvider) {
    this.module = module;
    this.bookingServicesProvider = bookingServicesProvider;
  }

  @Override
  public BookingViewModel get() {
    // The provider is asked on every call, so sharing of the BookingServices depends on that
    // provider's scope.
    return provideBookingViewModel(module, bookingServicesProvider.get());
  }

  public static FragmentModule_ProvideBookingViewModelFactory create(FragmentModule module,
      Provider<BookingServices> bookingServicesProvider) {
    return new FragmentModule_ProvideBookingViewModelFactory(module, bookingServicesProvider);
  }

  public static BookingViewModel provideBookingViewModel(FragmentModule instance,
      BookingServices bookingServices) {
    // A null from the module throws a NullPointerException here rather than reaching the caller.
    return Preconditions.checkNotNull(instance.provideBookingViewModel(bookingServices), "Cannot return null from a non-@Nullable @Provides method");
  }
}
