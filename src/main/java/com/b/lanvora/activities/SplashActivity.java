package com.b.lanvora.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.CampaignCache;
import com.lanvora.utils.PreferenceStore;

/**
 * The launcher: starts the SDKs and the campaign cache, offers an available update once a day, and
 * otherwise opens the intro or Home as UpdateActivity's "Not now" does.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        CampaignCache.initialize();
        new PreferenceStore(this);
        AppUpdateManagerFactory.create(getApplicationContext()).getAppUpdateInfo()
                .addOnSuccessListener(this::onUpdateInfo)
                .addOnFailureListener(e -> openNextScreen());
    }

    private void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && !AppUtils.currentDate().equals(PreferenceStore.getLastUpdateDate())) {
            Intent intent = new Intent(this, UpdateActivity.class);
            intent.putExtra("descreption", "A new version of the app is available. Update now to keep playing the lucky draws.");
            intent.putExtra("not_now", true);
            startActivity(intent);
            finish();
        } else {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        Intent intent;
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            intent = new Intent(this, IntroPagerActivity.class);
        } else if (PreferenceStore.isLoggedIn()) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            FirebaseAuth.getInstance().signOut();
            intent = new Intent(this, IntroPagerActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
