// Stand-in for Firebase Instance ID (its service can't be reached here): only what the app calls.
// The instance id, also used as the push token, is a random UUID made once per install and kept in the
// application's SharedPreferences (in memory while no application is running).
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_ID = "id";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String memoryId;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String id = id();
        return Tasks.forResult(new InstanceIdResult(id, id));
    }

    public String getToken() {
        return id();
    }

    private synchronized String id() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            if (memoryId == null) {
                memoryId = UUID.randomUUID().toString();
            }
            return memoryId;
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
