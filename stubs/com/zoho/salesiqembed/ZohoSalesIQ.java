// Stand-in for the chat SDK's entry point (its chat service can't be reached here): only what the app
// calls. It keeps what the app gives it (keys, launcher visibility, the visitor's details) for the chat
// stand-in and for tests to read.
package com.zoho.salesiqembed;

import android.app.Application;

public final class ZohoSalesIQ {

    private static Application application;
    private static String appKey;
    private static String accessKey;
    private static boolean launcherVisible = true;

    private ZohoSalesIQ() {
    }

    /** Starts a session: keeps the keys and forgets the visitor of an earlier session. */
    public static synchronized void init(Application application, String appKey, String accessKey) {
        ZohoSalesIQ.application = application;
        ZohoSalesIQ.appKey = appKey;
        ZohoSalesIQ.accessKey = accessKey;
        launcherVisible = true;
        Visitor.clear();
    }

    /** The application given to init; null before init. */
    public static synchronized Application getApplication() {
        return application;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized String getAccessKey() {
        return accessKey;
    }

    public static synchronized void showLauncher(boolean show) {
        launcherVisible = show;
    }

    public static synchronized boolean isLauncherVisible() {
        return launcherVisible;
    }

    /** The visitor's details that a chat carries. */
    public static final class Visitor {
        private static String name;
        private static String email;
        private static String contactNumber;

        private Visitor() {
        }

        static synchronized void clear() {
            name = null;
            email = null;
            contactNumber = null;
        }

        public static synchronized void setName(String name) {
            Visitor.name = name;
        }

        public static synchronized String getName() {
            return name;
        }

        public static synchronized void setEmail(String email) {
            Visitor.email = email;
        }

        public static synchronized String getEmail() {
            return email;
        }

        public static synchronized void setContactNumber(String contactNumber) {
            Visitor.contactNumber = contactNumber;
        }

        public static synchronized String getContactNumber() {
            return contactNumber;
        }
    }
}
