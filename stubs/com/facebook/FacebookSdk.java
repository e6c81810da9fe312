// Stand-in for the Facebook SDK's FacebookSdk: only remembers the context it was initialized with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context;
    }

    /** The context given to sdkInitialize, or null before it is called. */
    public static synchronized Context getApplicationContext() {
        // Unlike the Facebook SDK, which throws when it is not initialized, this returns null.
        return applicationContext;
    }
}
