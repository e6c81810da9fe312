// Stand-in for the Facebook SDK's LoginManager: there is no Facebook app or server here, so a login
// answers on the main thread with the one local account's token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    static final String LOCAL_ACCOUNT_TOKEN = "local-facebook-account";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The activity and permissions are ignored, and the login always succeeds without the real
     * SDK's login screen.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        new Handler(Looper.getMainLooper()).post(() ->
                loginCallback.onSuccess(new LoginResult(new AccessToken(LOCAL_ACCOUNT_TOKEN))));
    }
}
