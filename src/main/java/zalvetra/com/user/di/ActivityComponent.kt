/*
 * Declares the Dagger component that members-injects each listed activity. Dagger generates its
 * implementation at compile time. Building it needs an ActivityModule instance, because that
 * module takes the activity in its constructor. It also needs an ApplicationComponent, whose
 * provision methods then become available as bindings here. An activity builds the component and
 * calls the inject overload for its own type before it uses any of its @Inject members.
 */
package zalvetra.com.user.di

import dagger.Component
import zalvetra.com.user.di.component.ApplicationComponent
import zalvetra.com.user.feature.ShowMessageActivity
import zalvetra.com.user.feature.SplashActivity
import zalvetra.com.user.feature.auth.forgotpass.ForgotPasswordActivity
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.auth.register.RegistrationActivity
import zalvetra.com.user.feature.auth.walkthrough.WalkthroughActivity
import zalvetra.com.user.feature.booking.bookingconfirmed.BookingConfirmedActivity
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.booking.cardetails.CarDetailsActivity
import zalvetra.com.user.feature.booking.cardetails.carreviews.CarReviewActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity
import zalvetra.com.user.feature.help.ChatBotActivity
import zalvetra.com.user.feature.help.FaqActivity
import zalvetra.com.user.feature.homepage.AllEventsActivity
import zalvetra.com.user.feature.homepage.EventActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.feature.homepage.NotificationViewActivity
import zalvetra.com.user.feature.homepage.VideoTutorialActivity
import zalvetra.com.user.feature.profile.QrCodeActivity
import zalvetra.com.user.feature.profile.myprofile.MyProfileActivity
import zalvetra.com.user.feature.profile.refferal.ReferralActivity
import zalvetra.com.user.feature.profile.staticcontent.ContactUsActivity
import zalvetra.com.user.feature.profile.staticcontent.StaticContentActivity
import zalvetra.com.user.feature.profile.wallet.MyWalletActivity
import zalvetra.com.user.utils.CalendarUtilsActivity
import zalvetra.com.user.utils.HandlerActivity
import zalvetra.com.user.utils.LocationUtilsActivity

@ActivityScope
@Component(dependencies = [ApplicationComponent::class], modules = [ActivityModule::class])
interface ActivityComponent {

    fun inject(showMessageActivity: ShowMessageActivity)

    fun inject(splashActivity: SplashActivity)

    fun inject(forgotPasswordActivity: ForgotPasswordActivity)

    fun inject(loginActivity: LoginActivity)

    fun inject(registrationActivity: RegistrationActivity)

    fun inject(walkthroughActivity: WalkthroughActivity)

    fun inject(bookingConfirmedActivity: BookingConfirmedActivity)

    fun inject(bookingDetailsActivity: BookingDetailsActivity)

    fun inject(carDetailsActivity: CarDetailsActivity)

    fun inject(carReviewActivity: CarReviewActivity)

    fun inject(carsOfferedActivity: CarsOfferedActivity)

    fun inject(carRangeActivity: CarRangeActivity)

    fun inject(chatBotActivity: ChatBotActivity)

    fun inject(faqActivity: FaqActivity)

    fun inject(allEventsActivity: AllEventsActivity)

    fun inject(eventActivity: EventActivity)

    fun inject(homePageActivity: HomePageActivity)

    fun inject(notificationViewActivity: NotificationViewActivity)

    fun inject(videoTutorialActivity: VideoTutorialActivity)

    fun inject(qrCodeActivity: QrCodeActivity)

    fun inject(myProfileActivity: MyProfileActivity)

    fun inject(referralActivity: ReferralActivity)

    fun inject(contactUsActivity: ContactUsActivity)

    fun inject(staticContentActivity: StaticContentActivity)

    fun inject(walletActivity: MyWalletActivity)

    /**
     * Overload selection and injection depend only on the CalendarUtilsActivity type; the
     * parameter name plays no part.
     */
    fun inject(splashActivity: CalendarUtilsActivity)

    fun inject(handlerActivity: HandlerActivity)

    /**
     * A new activity needs its own overload here, plus an import, before Dagger can generate
     * injection for it.
     */
    fun inject(locationUtilsActivity: LocationUtilsActivity)

}
