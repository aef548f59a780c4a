// Stand-in for Firebase Cloud Messaging (firebase-messaging is not served): getToken gives a registration token made once per process; a test can make it fail.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private static Exception tokenFailure;

    private boolean autoInitEnabled = true;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Test-only: makes getToken fail with this exception (null: it succeeds). */
    public static synchronized void setTokenFailureForTesting(Exception failure) {
        tokenFailure = failure;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            if (tokenFailure != null) {
                return Tasks.forException(tokenFailure);
            }
            if (token == null) {
                token = "standin-fcm-" + UUID.randomUUID();
            }
            return Tasks.forResult(token);
        }
    }
}
