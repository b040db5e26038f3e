/*
 * Defines an activity annotated with the activity_car_info layout and typed with BookingViewModel;
 * its hooks have empty bodies.
 */
package zalvetra.com.user.feature.myoffers

import android.os.Bundle
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel

@Content(R.layout.activity_car_info)
class CarInfoActivity : BaseActivity<BookingViewModel>() {
    override fun inject(component: ActivityComponent) {
    }

    /**
     * The bundle parameter is nullable and is not read here.
     */
    override fun onInitialized(bundle: Bundle?) {

    }

}
