// Stand-in for Firebase Remote Config (not served): in-app defaults overlaid by activated values fetched from a stand-in template that only tests fill (empty by default, so a plain run uses the defaults).
package com.google.firebase.remoteconfig;

import android.os.SystemClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private static Map<String, String> serverValues = new HashMap<>();
    private static Exception fetchFailure;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchAt = -1;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test-only: publishes a template (key -> value) and lets the next fetch through the interval. */
    public static synchronized void setServerValuesForTesting(Map<String, String> values) {
        serverValues = new HashMap<>(values);
        if (instance != null) {
            instance.lastFetchAt = -1;
        }
    }

    /** Test-only: makes fetches fail with this exception (null: fetches succeed). */
    public static synchronized void setFetchFailureForTesting(Exception failure) {
        fetchFailure = failure;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches the template unless the last fetch is younger than the minimum interval, and
     * activates it; the result tells whether the active values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            synchronized (this) {
                long now = SystemClock.elapsedRealtime();
                if (lastFetchAt >= 0 && now - lastFetchAt < settings.getMinimumFetchIntervalInSeconds() * 1000) {
                    return Tasks.forResult(false);
                }
                if (fetchFailure != null) {
                    return Tasks.forException(fetchFailure);
                }
                lastFetchAt = now;
                boolean changed = !serverValues.equals(active);
                active = new HashMap<>(serverValues);
                return Tasks.forResult(changed);
            }
        }
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    public synchronized boolean getBoolean(String key) {
        String value = value(key);
        return value != null && value.trim().toLowerCase().matches("1|true|t|yes|y|on");
    }

    public synchronized double getDouble(String key) {
        try {
            String value = value(key);
            return value != null ? Double.parseDouble(value.trim()) : 0.0;
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public synchronized long getLong(String key) {
        try {
            String value = value(key);
            return value != null ? Long.parseLong(value.trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
