/*
 * Injects a view model into each screen fragment of the app through one shared hook. A caller
 * builds the component with a FragmentModule and an ApplicationComponent, then calls the inject
 * overload that matches the fragment's type. Each overload forwards to a private helper that picks
 * one of four view model kinds: home, booking, auth or profile. The helper creates that view model
 * from the module plus a new service object and hands it to
 * ZalveTraFragment_MembersInjector.injectModel. Nothing is cached between calls, so every
 * injection gets its own call to the module and its own service.
 */
package zalvetra.com.user.di.component;

import dagger.internal.Preconditions;

import zalvetra.com.user.base.ZalveTraFragment_MembersInjector;
import zalvetra.com.user.di.module.FragmentModule;
import zalvetra.com.user.di.module.FragmentModule_ProvideAuthViewModelFactory;
import zalvetra.com.user.di.module.FragmentModule_ProvideBookingViewModelFactory;
import zalvetra.com.user.di.module.FragmentModule_ProvideHomeFragmentModelFactory;
import zalvetra.com.user.di.module.FragmentModule_ProvideProfileViewModelFactory;
import zalvetra.com.user.feature.auth.AuthViewModel;
import zalvetra.com.user.feature.auth.login.LoginFragment;
import zalvetra.com.user.feature.auth.login.OtpFragment;
import zalvetra.com.user.feature.auth.register.EmailFragment;
import zalvetra.com.user.feature.auth.register.PasswordFragment;
import zalvetra.com.user.feature.auth.register.PhoneFragment;
import zalvetra.com.user.feature.auth.register.UsernameFragment;
import zalvetra.com.user.feature.auth.walkthrough.FragmentFour;
import zalvetra.com.user.feature.auth.walkthrough.FragmentOne;
import zalvetra.com.user.feature.auth.walkthrough.FragmentThree;
import zalvetra.com.user.feature.auth.walkthrough.FragmentTwo;
import zalvetra.com.user.feature.booking.BookingViewModel;
import zalvetra.com.user.feature.help.HelpFragment;
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment;
import zalvetra.com.user.feature.homepage.BookFragment.OneWayFragment;
import zalvetra.com.user.feature.homepage.BookFragment.OnlyDropFragment;
import zalvetra.com.user.feature.homepage.BookFragment.RoundTripFragment;
import zalvetra.com.user.feature.homepage.HomeViewModel;
import zalvetra.com.user.feature.homepage.Withinfragment.AirportPickupFragment;
import zalvetra.com.user.feature.homepage.Withinfragment.CityTourFragment;
import zalvetra.com.user.feature.mybookings.CurrentBookingFragment;
import zalvetra.com.user.feature.mybookings.LiveBookingFragment;
import zalvetra.com.user.feature.mybookings.MyBookingsFragment;
import zalvetra.com.user.feature.mybookings.PreviousBookingFragment;
import zalvetra.com.user.feature.myoffers.MyOfferFragment;
import zalvetra.com.user.feature.myoffers.activeoffers.ActiveOfferFragment;
import zalvetra.com.user.feature.myoffers.activeoffers.ExpiredOfferFragment;
import zalvetra.com.user.feature.myoffers.activeoffers.NewOfferFragment;
import zalvetra.com.user.feature.profile.MoreFragment;
import zalvetra.com.user.feature.profile.ProfileViewModel;
import zalvetra.com.user.feature.profile.wallet.AddDepositFragment;
import zalvetra.com.user.feature.profile.wallet.BankDetailsFragment;
import zalvetra.com.user.feature.profile.wallet.ClaimFragment;
import zalvetra.com.user.feature.profile.wallet.TransactionFragment;
import zalvetra.com.user.network.AuthServices;
import zalvetra.com.user.network.BookingServices;
import zalvetra.com.user.network.DashboardService;
import zalvetra.com.user.network.ProfileServices;
import zalvetra.com.user.utils.FromLocationFragment;
import zalvetra.com.user.utils.ToLocationFragment;

public final class DaggerFragmentComponent implements FragmentComponent {
  /**
   * Set once from the builder, after build() has confirmed it is non-null; every view model getter
   * passes it to the module's provide methods.
   */
  private final FragmentModule fragmentModule;

  /**
   * Only reachable through Builder.build(), which has already rejected a missing module, so
   * fragmentModule is never null here.
   */
  private DaggerFragmentComponent(Builder builder) {
    this.fragmentModule = builder.fragmentModule;

  }

  /**
   * Creation starts here; the Builder holds the module and the application component until build()
   * validates them.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a HomeViewModel by passing the module and a freshly built DashboardService to the
   * module's provide method. No result is kept, so two calls create two service objects and ask
   * the module twice.
   */
  private HomeViewModel getHomeViewModel() {
    return FragmentModule_ProvideHomeFragmentModelFactory.provideHomeFragmentModel(
        fragmentModule, new DashboardService());
  }

  /**
   * Same pattern as getHomeViewModel but with a new BookingServices; the bookings and offers
   * fragments use it.
   */
  private BookingViewModel getBookingViewModel() {
    return FragmentModule_ProvideBookingViewModelFactory.provideBookingViewModel(
        fragmentModule, new BookingServices());
  }

  /**
   * Same pattern with a new AuthServices; the login, registration and walkthrough fragments use
   * it.
   */
  private AuthViewModel getAuthViewModel() {
    return FragmentModule_ProvideAuthViewModelFactory.provideAuthViewModel(
        fragmentModule, new AuthServices());
  }

  /**
   * Same pattern with a new ProfileServices; the profile, help and wallet fragments use it.
   */
  private ProfileViewModel getProfileViewModel() {
    return FragmentModule_ProvideProfileViewModelFactory.provideProfileViewModel(
        fragmentModule, new ProfileServices());
  }

  /**
   * Overload resolution goes by the argument's declared type, so the caller must hold the fragment
   * as its concrete class to reach this method. Each overload only delegates to its private
   * helper.
   */
  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  @Override
  public void inject(RoundTripFragment fragment) {
    injectRoundTripFragment(fragment);
  }

  @Override
  public void inject(OneWayFragment fragment) {
    injectOneWayFragment(fragment);
  }

  @Override
  public void inject(CityTourFragment fragment) {
    injectCityTourFragment(fragment);
  }

  @Override
  public void inject(AirportPickupFragment fragment) {
    injectAirportPickupFragment(fragment);
  }

  @Override
  public void inject(MyOfferFragment fragment) {
    injectMyOfferFragment(fragment);
  }

  @Override
  public void inject(LoginFragment fragment) {
    injectLoginFragment(fragment);
  }

  @Override
  public void inject(PasswordFragment fragment) {
    injectPasswordFragment(fragment);
  }

  @Override
  public void inject(UsernameFragment fragment) {
    injectUsernameFragment(fragment);
  }

  @Override
  public void inject(EmailFragment fragment) {
    injectEmailFragment(fragment);
  }

  @Override
  public void inject(OtpFragment fragment) {
    injectOtpFragment(fragment);
  }

  @Override
  public void inject(MoreFragment fragment) {
    injectMoreFragment(fragment);
  }

  @Override
  public void inject(HelpFragment fragment) {
    injectHelpFragment(fragment);
  }

  @Override
  public void inject(BankDetailsFragment fragment) {
    injectBankDetailsFragment(fragment);
  }

  @Override
  public void inject(TransactionFragment fragment) {
    injectTransactionFragment(fragment);
  }

  @Override
  public void inject(ClaimFragment fragment) {
    injectClaimFragment(fragment);
  }

  @Override
  public void inject(AddDepositFragment fragment) {
    injectAddDepositFragment(fragment);
  }

  @Override
  public void inject(MyBookingsFragment fragment) {
    injectMyBookingsFragment(fragment);
  }

  @Override
  public void inject(CurrentBookingFragment fragment) {
    injectCurrentBookingFragment(fragment);
  }

  @Override
  public void inject(PreviousBookingFragment fragment) {
    injectPreviousBookingFragment(fragment);
  }

  @Override
  public void inject(PhoneFragment phoneFragment) {
    injectPhoneFragment(phoneFragment);
  }

  @Override
  public void inject(NewOfferFragment fragment) {
    injectNewOfferFragment(fragment);
  }

  @Override
  public void inject(ActiveOfferFragment fragment) {
    injectActiveOfferFragment(fragment);
  }

  @Override
  public void inject(ExpiredOfferFragment fragment) {
    injectExpiredOfferFragment(fragment);
  }

  @Override
  public void inject(FromLocationFragment fragment) {
    injectFromLocationFragment(fragment);
  }

  @Override
  public void inject(ToLocationFragment fragment) {
    injectToLocationFragment(fragment);
  }

  @Override
  public void inject(FragmentOne fragmentOne) {
    injectFragmentOne(fragmentOne);
  }

  @Override
  public void inject(FragmentTwo fragmentTwo) {
    injectFragmentTwo(fragmentTwo);
  }

  @Override
  public void inject(FragmentThree fragmentThree) {
    injectFragmentThree(fragmentThree);
  }

  @Override
  public void inject(LiveBookingFragment fragment) {
    injectLiveBookingFragment(fragment);
  }

  @Override
  public void inject(FragmentFour fragmentFour) {
    injectFragmentFour(fragmentFour);
  }

  @Override
  public void inject(OnlyDropFragment fragment) {
    injectOnlyDropFragment(fragment);
  }

  /**
   * Each helper passes the fragment and a new view model to
   * ZalveTraFragment_MembersInjector.injectModel, which sets the model. For example,
   * inject(HomeFragment) reaches here and the fragment receives a HomeViewModel built over a new
   * DashboardService. The helper returns the same instance it was given.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  /**
   * The trip booking fragments share the home view model kind with HomeFragment, but each
   * injection makes its own getHomeViewModel call.
   */
  private RoundTripFragment injectRoundTripFragment(RoundTripFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  private OneWayFragment injectOneWayFragment(OneWayFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  /**
   * The city tour and airport pickup screens also draw on HomeViewModel.
   */
  private CityTourFragment injectCityTourFragment(CityTourFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  private AirportPickupFragment injectAirportPickupFragment(AirportPickupFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  /**
   * MyOfferFragment takes a BookingViewModel, not a home or profile one, and so do the other offer
   * fragments further down.
   */
  private MyOfferFragment injectMyOfferFragment(MyOfferFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  /**
   * Login and the registration steps all get AuthViewModel. Each step is injected on its own, so
   * any sharing of one view model object between steps depends on what the module returns, not on
   * this class.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private PasswordFragment injectPasswordFragment(PasswordFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private UsernameFragment injectUsernameFragment(UsernameFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private EmailFragment injectEmailFragment(EmailFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private OtpFragment injectOtpFragment(OtpFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  /**
   * The profile, help and wallet screens all receive ProfileViewModel.
   */
  private MoreFragment injectMoreFragment(MoreFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private HelpFragment injectHelpFragment(HelpFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private BankDetailsFragment injectBankDetailsFragment(BankDetailsFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private TransactionFragment injectTransactionFragment(TransactionFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private ClaimFragment injectClaimFragment(ClaimFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private AddDepositFragment injectAddDepositFragment(AddDepositFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  /**
   * The booking list fragments use BookingViewModel, with a fresh getter call for each injection.
   */
  private MyBookingsFragment injectMyBookingsFragment(MyBookingsFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private CurrentBookingFragment injectCurrentBookingFragment(CurrentBookingFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private PreviousBookingFragment injectPreviousBookingFragment(PreviousBookingFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  /**
   * PhoneFragment belongs with the registration helpers above and also receives AuthViewModel.
   */
  private PhoneFragment injectPhoneFragment(PhoneFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private NewOfferFragment injectNewOfferFragment(NewOfferFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private ActiveOfferFragment injectActiveOfferFragment(ActiveOfferFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private ExpiredOfferFragment injectExpiredOfferFragment(ExpiredOfferFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  /**
   * The from and to location pickers receive HomeViewModel, the same kind as the trip screens.
   * They get it through separate getHomeViewModel calls, so shared state between the two pickers
   * rests on what FragmentModule returns, not on this class.
   */
  private FromLocationFragment injectFromLocationFragment(FromLocationFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  private ToLocationFragment injectToLocationFragment(ToLocationFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  /**
   * The walkthrough pages are also given AuthViewModel.
   */
  private FragmentOne injectFragmentOne(FragmentOne instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private FragmentTwo injectFragmentTwo(FragmentTwo instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private FragmentThree injectFragmentThree(FragmentThree instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  /**
   * LiveBookingFragment joins the other booking fragments on BookingViewModel.
   */
  private LiveBookingFragment injectLiveBookingFragment(LiveBookingFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private FragmentFour injectFragmentFour(FragmentFour instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  /**
   * OnlyDropFragment, like OneWayFragment and RoundTripFragment, receives HomeViewModel.
   */
  private OnlyDropFragment injectOnlyDropFragment(OnlyDropFragment instance) {
    ZalveTraFragment_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  /**
   * Collects both inputs before construction. Each setter rejects null at once with
   * NullPointerException and returns the builder, so the calls can be chained in either order.
   */
  public static final class Builder {
    private FragmentModule fragmentModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Calling this again replaces the module set earlier.
     */
    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    /**
     * Calling this again replaces the application component set earlier.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * Checks both requirements in order, module first, and throws IllegalStateException naming the
     * missing type if either setter was never called. Only then does it pass the builder itself to
     * the private constructor.
     */
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragmentModule, FragmentModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerFragmentComponent(this);
    }
  }
}
