// Stand-in for LaunchDarkly's Android client (LDClient): no flag service is reached. Flag values for
// the identified user come from the device store, the SharedPreferences file "featureflags" keyed by
// flag key, which a run or a test fills; a flag the store lacks (or holds with another type) answers
// the given default.
package com.launchdarkly.android;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class LDClient {
    public static final String STORE = "featureflags";

    private final Application application;
    private LDUser user;

    private LDClient(Application application, LDUser user) {
        this.application = application;
        this.user = user;
    }

    /** The store answers at once, so startWaitSeconds has nothing to wait for. */
    public static LDClient init(Application application, LDConfig config, LDUser user, int startWaitSeconds) {
        return new LDClient(application, user);
    }

    /** Switches to the given user; the returned Future is already done. */
    public Future<Void> identify(LDUser user) {
        this.user = user;
        FutureTask<Void> done = new FutureTask<>(() -> null);
        done.run();
        return done;
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        SharedPreferences store = application.getSharedPreferences(STORE, Application.MODE_PRIVATE);
        Object value = store.getAll().get(flagKey);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
