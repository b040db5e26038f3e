// Stand-in for Google Analytics' install campaign receiver (its served builds are empty shells): only
// what the app calls. It hands the "referrer" extra of an install referrer intent to GoogleAnalytics.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            GoogleAnalytics.getInstance(context).setCampaignReferrer(referrer);
        }
    }
}
