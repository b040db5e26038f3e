// Stand-in for Google Analytics (its served builds are empty shells): only what the app calls.
// One instance per application; it makes the Trackers and keeps the campaign referrer last received.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private String campaignReferrer;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    /** A tracker set up by the given XML configuration resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    synchronized void setCampaignReferrer(String referrer) {
        campaignReferrer = referrer;
    }

    /** The referrer of the last install campaign received, or null. */
    public synchronized String getCampaignReferrer() {
        return campaignReferrer;
    }
}
