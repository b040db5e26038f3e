/*
 * Performs member injection for the app's activities. Each inject override forwards to a private
 * helper, which builds a view model and writes it into the activity's model member through
 * ZalveTraActivity_MembersInjector. View models come from ActivityModule's provide methods,
 * reached through the static methods of the four ActivityModule_Provide...Factory classes. Each
 * service those methods receive is constructed with new at injection time. The only state kept is
 * the ActivityModule captured from the Builder, and instances can only be made through builder(),
 * which requires both an ActivityModule and an ApplicationComponent before build succeeds.
 */
package zalvetra.com.user.di;

import dagger.internal.Preconditions;

import zalvetra.com.user.base.ZalveTraActivity_MembersInjector;
import zalvetra.com.user.di.component.ApplicationComponent;
import zalvetra.com.user.feature.ShowMessageActivity;
import zalvetra.com.user.feature.SplashActivity;
import zalvetra.com.user.feature.auth.AuthViewModel;
import zalvetra.com.user.feature.auth.forgotpass.ForgotPasswordActivity;
import zalvetra.com.user.feature.auth.login.LoginActivity;
import zalvetra.com.user.feature.auth.register.RegistrationActivity;
import zalvetra.com.user.feature.auth.walkthrough.WalkthroughActivity;
import zalvetra.com.user.feature.booking.BookingViewModel;
import zalvetra.com.user.feature.booking.bookingconfirmed.BookingConfirmedActivity;
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity;
import zalvetra.com.user.feature.booking.cardetails.CarDetailsActivity;
import zalvetra.com.user.feature.booking.cardetails.carreviews.CarReviewActivity;
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity;
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity;
import zalvetra.com.user.feature.help.ChatBotActivity;
import zalvetra.com.user.feature.help.FaqActivity;
import zalvetra.com.user.feature.homepage.AllEventsActivity;
import zalvetra.com.user.feature.homepage.EventActivity;
import zalvetra.com.user.feature.homepage.HomePageActivity;
import zalvetra.com.user.feature.homepage.HomeViewModel;
import zalvetra.com.user.feature.homepage.NotificationViewActivity;
import zalvetra.com.user.feature.homepage.VideoTutorialActivity;
import zalvetra.com.user.feature.profile.ProfileViewModel;
import zalvetra.com.user.feature.profile.QrCodeActivity;
import zalvetra.com.user.feature.profile.myprofile.MyProfileActivity;
import zalvetra.com.user.feature.profile.refferal.ReferralActivity;
import zalvetra.com.user.feature.profile.staticcontent.ContactUsActivity;
import zalvetra.com.user.feature.profile.staticcontent.StaticContentActivity;
import zalvetra.com.user.feature.profile.wallet.MyWalletActivity;
import zalvetra.com.user.network.AuthServices;
import zalvetra.com.user.network.BookingServices;
import zalvetra.com.user.network.DashboardService;
import zalvetra.com.user.network.ProfileServices;
import zalvetra.com.user.utils.CalendarUtilsActivity;
import zalvetra.com.user.utils.HandlerActivity;
import zalvetra.com.user.utils.LocationUtilsActivity;

/**
 * Callers obtain this class only as an ActivityComponent returned by Builder.build, because the
 * constructor is private.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * The module used by every view model lookup; it is set once in the constructor and never
   * replaced.
   */
  private final ActivityModule activityModule;

  private DaggerActivityComponent(ApplicationComponent applicationComponent,
      ActivityModule activityModuleParam) {
    this.activityModule = activityModuleParam;
  }

  /**
   * Entry point for construction; the returned Builder must receive both dependencies before
   * build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Constructs a new BookingServices on every call, so no two injections share one through this
   * component.
   */
  private BookingServices getBookingServices() {
    return new BookingServices();
  }

  /**
   * Passes the new service to ActivityModule.provideBookingViewModel through the factory's static
   * helper, which throws NullPointerException if the module returns null; whether the view model
   * itself is new each time depends on ActivityModule.
   */
  private BookingViewModel getBookingViewModel() {
    return ActivityModule_ProvideBookingViewModelFactory.provideBookingViewModel(activityModule, getBookingServices());
  }

  /**
   * Returns a newly constructed DashboardService per call, used only by getHomeViewModel.
   */
  private DashboardService getDashboardService() {
    return new DashboardService();
  }

  /**
   * Each call runs ActivityModule.provideHomeViewModel with a fresh DashboardService, null-checked
   * by the factory's static method.
   */
  private HomeViewModel getHomeViewModel() {
    return ActivityModule_ProvideHomeViewModelFactory.provideHomeViewModel(activityModule, getDashboardService());
  }

  /**
   * A new AuthServices per call; nothing caches it between injections.
   */
  private AuthServices getAuthServices() {
    return new AuthServices();
  }

  /**
   * Feeds getAuthServices into ActivityModule.provideAuthViewModel, once per injected activity
   * that takes the auth model.
   */
  private AuthViewModel getAuthViewModel() {
    return ActivityModule_ProvideAuthViewModelFactory.provideAuthViewModel(activityModule, getAuthServices());
  }

  /**
   * Constructs a ProfileServices each time it is called, so each profile-side injection hands the
   * module its own service object.
   */
  private ProfileServices getProfileServices() {
    return new ProfileServices();
  }

  /**
   * Wraps ActivityModule.provideProfileViewModel with the shared non-null check; a null result
   * aborts injection with NullPointerException before the activity's member is touched.
   */
  private ProfileViewModel getProfileViewModel() {
    return ActivityModule_ProvideProfileViewModelFactory.provideProfileViewModel(activityModule, getProfileServices());
  }

  /**
   * Each inject override forwards only to its private helper and ignores the instance the helper
   * returns; the activity passed in is changed in place.
   */
  @Override
  public void inject(HomePageActivity activity) {
    injectHomePageActivity(activity);
  }

  @Override
  public void inject(LocationUtilsActivity activity) {
    injectLocationUtilsActivity(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  @Override
  public void inject(CalendarUtilsActivity activity) {
    injectCalendarUtilsActivity(activity);
  }

  @Override
  public void inject(CarRangeActivity activity) {
    injectCarRangeActivity(activity);
  }

  @Override
  public void inject(CarsOfferedActivity activity) {
    injectCarsOfferedActivity(activity);
  }

  @Override
  public void inject(CarDetailsActivity activity) {
    injectCarDetailsActivity(activity);
  }

  @Override
  public void inject(BookingConfirmedActivity activity) {
    injectBookingConfirmedActivity(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(StaticContentActivity activity) {
    injectStaticContentActivity(activity);
  }

  @Override
  public void inject(MyProfileActivity activity) {
    injectMyProfileActivity(activity);
  }

  @Override
  public void inject(ContactUsActivity activity) {
    injectContactUsActivity(activity);
  }

  @Override
  public void inject(ReferralActivity activity) {
    injectReferralActivity(activity);
  }

  @Override
  public void inject(FaqActivity activity) {
    injectFaqActivity(activity);
  }

  @Override
  public void inject(MyWalletActivity activity) {
    injectMyWalletActivity(activity);
  }

  @Override
  public void inject(ChatBotActivity activity) {
    injectChatBotActivity(activity);
  }

  @Override
  public void inject(RegistrationActivity activity) {
    injectRegistrationActivity(activity);
  }

  @Override
  public void inject(ForgotPasswordActivity activity) {
    injectForgotPasswordActivity(activity);
  }

  @Override
  public void inject(WalkthroughActivity activity) {
    injectWalkthroughActivity(activity);
  }

  @Override
  public void inject(BookingDetailsActivity activity) {
    injectBookingDetailsActivity(activity);
  }

  @Override
  public void inject(NotificationViewActivity activity) {
    injectNotificationViewActivity(activity);
  }

  @Override
  public void inject(HandlerActivity activity) {
    injectHandlerActivity(activity);
  }

  @Override
  public void inject(EventActivity activity) {
    injectEventActivity(activity);
  }

  @Override
  public void inject(AllEventsActivity activity) {
    injectAllEventsActivity(activity);
  }

  @Override
  public void inject(CarReviewActivity activity) {
    injectCarReviewActivity(activity);
  }

  @Override
  public void inject(VideoTutorialActivity activity) {
    injectVideoTutorialActivity(activity);
  }

  @Override
  public void inject(QrCodeActivity activity) {
    injectQrCodeActivity(activity);
  }

  @Override
  public void inject(ShowMessageActivity activity) {
    injectShowMessageActivity(activity);
  }

  /**
   * Every helper sets the single model member through ZalveTraActivity_MembersInjector, and
   * the view model kind varies by screen. Booking goes to HomePageActivity and to the car, booking
   * detail, event, review, notification and QR code screens. Auth goes to splash, login,
   * registration, forgot password, walkthrough and HandlerActivity. Profile goes to profile,
   * wallet, contact, referral, FAQ, chat bot and static content. Home goes to location, calendar,
   * video tutorial and ShowMessageActivity. Moving an activity to another view model here changes
   * what its model member holds at runtime.
   */
  private HomePageActivity injectHomePageActivity(HomePageActivity instance) {
    // getBookingViewModel runs first, so a failure while building the service or view model leaves
    // the activity's model member untouched.
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    // The returned instance is the same object passed in, and the inject override does not use it.
    return instance;
  }

  private LocationUtilsActivity injectLocationUtilsActivity(LocationUtilsActivity instance) {
    // As in every helper, the getter is evaluated before injectModel, so each injection builds a
    // separate DashboardService.
    ZalveTraActivity_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    // The getter is called inline, so a fresh AuthServices is built each time this splash screen
    // is injected, including a second injection of the same activity.
    ZalveTraActivity_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private CalendarUtilsActivity injectCalendarUtilsActivity(CalendarUtilsActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  private CarRangeActivity injectCarRangeActivity(CarRangeActivity instance) {
    // Car range, cars offered and car details each make their own getBookingViewModel call, so
    // nothing links their services unless ActivityModule shares state.
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private CarsOfferedActivity injectCarsOfferedActivity(CarsOfferedActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private CarDetailsActivity injectCarDetailsActivity(CarDetailsActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private BookingConfirmedActivity injectBookingConfirmedActivity(
      BookingConfirmedActivity instance) {
    // If ActivityModule.provideBookingViewModel returns null, checkNotNull throws inside
    // getBookingViewModel and injectModel is never reached for this activity.
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private StaticContentActivity injectStaticContentActivity(StaticContentActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private MyProfileActivity injectMyProfileActivity(MyProfileActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private ContactUsActivity injectContactUsActivity(ContactUsActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private ReferralActivity injectReferralActivity(ReferralActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private FaqActivity injectFaqActivity(FaqActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private MyWalletActivity injectMyWalletActivity(MyWalletActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private ChatBotActivity injectChatBotActivity(ChatBotActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getProfileViewModel());
    return instance;
  }

  private RegistrationActivity injectRegistrationActivity(RegistrationActivity instance) {
    // Registration follows the same auth path as login and splash: a new AuthServices, then
    // ActivityModule.provideAuthViewModel, then injectModel.
    ZalveTraActivity_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private ForgotPasswordActivity injectForgotPasswordActivity(ForgotPasswordActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private WalkthroughActivity injectWalkthroughActivity(WalkthroughActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private BookingDetailsActivity injectBookingDetailsActivity(BookingDetailsActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private NotificationViewActivity injectNotificationViewActivity(
      NotificationViewActivity instance) {
    // NotificationViewActivity gets the booking view model rather than the home one, so its model
    // member holds whatever provideBookingViewModel returns.
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private HandlerActivity injectHandlerActivity(HandlerActivity instance) {
    // HandlerActivity sits in the utils package but is wired to the auth view model, so it builds
    // its own AuthServices on each injection.
    ZalveTraActivity_MembersInjector.injectModel(instance, getAuthViewModel());
    return instance;
  }

  private EventActivity injectEventActivity(EventActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private AllEventsActivity injectAllEventsActivity(AllEventsActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private CarReviewActivity injectCarReviewActivity(CarReviewActivity instance) {
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private VideoTutorialActivity injectVideoTutorialActivity(VideoTutorialActivity instance) {
    // Video tutorial uses the home path, so injecting it constructs a DashboardService rather than
    // a BookingServices.
    ZalveTraActivity_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  private QrCodeActivity injectQrCodeActivity(QrCodeActivity instance) {
    // The QR code screen lives in the profile package but still receives the booking view model
    // here.
    ZalveTraActivity_MembersInjector.injectModel(instance, getBookingViewModel());
    return instance;
  }

  private ShowMessageActivity injectShowMessageActivity(ShowMessageActivity instance) {
    // ShowMessageActivity gets the home view model, built on a fresh DashboardService like the
    // other home-path screens.
    ZalveTraActivity_MembersInjector.injectModel(instance, getHomeViewModel());
    return instance;
  }

  /**
   * Collects the two required dependencies; its private constructor means only
   * DaggerActivityComponent.builder creates one.
   */
  public static final class Builder {
    /**
     * Null until activityModule is called; build rejects it while it is still null.
     */
    private ActivityModule activityModule;

    /**
     * Also required; build fails if it was never set.
     */
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Passing null throws NullPointerException here, at the setter rather than later in build;
      // calling it again replaces the earlier module.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Same null rule as activityModule; the stored component is only forwarded to the
      // constructor.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    public ActivityComponent build() {
      // checkBuilderRequirement throws IllegalStateException when a setter was never called, so
      // build fails if either dependency is missing, and the module is checked first.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      // Each build returns a new component wrapping the module that was set, so calling build
      // twice yields two components sharing that module.
      return new DaggerActivityComponent(applicationComponent, activityModule);
    }
  }
}
