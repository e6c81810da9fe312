// Stand-in for the Facebook SDK's CallbackManager: handed to the login; the local login needs no activity result.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /** The local login answers at once, so no activity result is ever its own. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
