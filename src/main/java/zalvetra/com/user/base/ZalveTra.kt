/*
 * Application class that, after the base setup, initialises the network manager and the SalesIQ
 * SDK, hides its launcher, and subscribes the device to the "all" messaging topic.
 */
package zalvetra.com.user.base

import com.google.firebase.messaging.FirebaseMessaging
import com.zoho.salesiqembed.ZohoSalesIQ

import zalvetra.com.user.network.NetworkManager

class ZalveTra : ZalveTraApplication() {

    override fun onCreate() {
        super.onCreate()

        NetworkManager.initialize(this)
        ZohoSalesIQ.init(this,"YOUR_SALESIQ_APP_KEY","YOUR_SALESIQ_ACCESS_KEY")
        ZohoSalesIQ.showLauncher(false)
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }


}
