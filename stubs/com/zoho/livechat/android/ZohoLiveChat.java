// Stand-in for the chat SDK's chat window (its chat service can't be reached here): only what the app
// calls. Opening a chat records it, with the visitor's details at that moment, for tests to read; it
// opens only after the SDK's init.
package com.zoho.livechat.android;

import android.app.Application;

import com.zoho.salesiqembed.ZohoSalesIQ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ZohoLiveChat {

    private ZohoLiveChat() {
    }

    public static final class Chat {
        private static final List<String[]> opened = new ArrayList<>();
        private static Application session;

        private Chat() {
        }

        /** Opens a chat for the current visitor; false (nothing opened) before init. */
        public static synchronized boolean open() {
            if (!inSession()) {
                return false;
            }
            opened.add(new String[] {
                ZohoSalesIQ.Visitor.getName(), ZohoSalesIQ.Visitor.getEmail(), ZohoSalesIQ.Visitor.getContactNumber()
            });
            return true;
        }

        /** Each chat opened since init: the visitor's name, email and contact number. */
        public static synchronized List<String[]> getOpenedChats() {
            inSession();
            return Collections.unmodifiableList(new ArrayList<>(opened));
        }

        /** Chats belong to the session begun by the SDK's init; a new init starts with none. */
        private static boolean inSession() {
            Application current = ZohoSalesIQ.getApplication();
            if (current != session) {
                session = current;
                opened.clear();
            }
            return current != null;
        }
    }
}
