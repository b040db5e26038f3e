// Stand-in for Google Analytics' hit builders (its served builds are empty shells): only what the app calls.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** A screen view hit: "hitType" = "screenview", plus the campaign (utm_...) parameters given. */
    public static class ScreenViewBuilder {
        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder() {
            params.put("hitType", "screenview");
        }

        /** Takes the utm_ parameters of a URL or of a bare query ("utm_source=a&utm_medium=b"). */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            if (url == null) {
                return this;
            }
            String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.startsWith("utm_")) {
                    params.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
