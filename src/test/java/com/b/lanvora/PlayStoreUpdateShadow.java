package com.b.lanvora;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's Play Store in tests: the app's update manager is the library's own
 * FakeAppUpdateManager, which tests tell that an update is out.
 */
@Implements(AppUpdateManagerFactory.class)
public class PlayStoreUpdateShadow {

    /**
     * Static so the app's factory call and the tests share one instance; tests replace it before
     * each run.
     */
    static FakeAppUpdateManager manager;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        // Made only when unset; every later create returns this same manager.
        if (manager == null) manager = new FakeAppUpdateManager(context);
        return manager;
    }
}
