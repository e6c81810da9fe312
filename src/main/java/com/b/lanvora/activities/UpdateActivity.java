/*
 * Shows an update prompt whose text and optional "not now" button come from the launching intent,
 * plus a button that opens the app's store page. On creation it asks Play Core's AppUpdateManager
 * for update info. When availability equals 2 and type 1 is allowed, it starts that flow under
 * REQ_CODE_VERSION_UPDATE, and onActivityResult re-queries and restarts the flow whenever it ends
 * without RESULT_OK. On each resume, a flow reporting availability 3 is started again. Choosing
 * "not now" records today's date and routes on to the intro or home screen.
 */
package com.b.lanvora.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.b.lanvora.R;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.PreferenceStore;
import com.google.firebase.auth.FirebaseAuth;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise results of the update flow.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 1;
    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(),R.color.navigation));
        }
        setContentView(R.layout.activity_update);
        findViewById(R.id.btnUpdate).setOnClickListener(view ->
                openStore(view));

        TextView tvDesc = findViewById(R.id.tvDesc);
        // The extras bundle must exist, and a missing description shows empty text.
        String desc = getIntent().getExtras().getString("descreption","");
        tvDesc.setText(desc);

        Button btnNotNow = findViewById(R.id.btnNotNow);
        // The button shows unless the sender passes false.
        boolean notNow = getIntent().getExtras().getBoolean("not_now",true);
        btnNotNow.setVisibility(notNow ? View.VISIBLE : View.GONE);
        btnNotNow.setOnClickListener(view ->
                onNotNowClicked(view));

        //---------------in app update-----------------------
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo ->
                checkUpdateOnCreate(appUpdateInfo));
    }

    /**
     * Saves today's date through PreferenceStore, then routes. With no Firebase user it goes to
     * the intro, and a Firebase user that PreferenceStore marks logged in goes home. Any other
     * Firebase user is signed out first and also goes to the intro. Finishing keeps back from
     * returning here.
     */
    private void onNotNowClicked(View view) {
        new PreferenceStore(this);
        PreferenceStore.saveLastUpdateDate(AppUtils.currentDate());
        Intent i;
        if (FirebaseAuth.getInstance().getCurrentUser()==null){
            i = new Intent(this, IntroPagerActivity.class);
        }else if (PreferenceStore.isLoggedIn()) {
            i = new Intent(this, HomeActivity.class);
        } else {
            FirebaseAuth.getInstance().signOut();
            i = new Intent(this, IntroPagerActivity.class);
        }
        startActivity(i);
        finish();
    }

    private void openStore(View view) {
        AppUtils.openAppInStore(this);
    }

    // Update type 1 is the immediate (blocking) in-app update.
    private void checkUpdateOnCreate(AppUpdateInfo appUpdateInfo) {
        Log.e("UUU",appUpdateInfo.updateAvailability()+"  "+appUpdateInfo.isUpdateTypeAllowed(1));
        if (appUpdateInfo.updateAvailability() == 2
                && appUpdateInfo.isUpdateTypeAllowed(1)) {
            // Request the update.
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        1,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        REQ_CODE_VERSION_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            // Any result other than RESULT_OK, such as a cancel, fetches fresh info and offers the
            // flow again through handleUpdateResult.
            if (resultCode != RESULT_OK) {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                        appUpdateInfo ->
                                handleUpdateResult(appUpdateInfo));
            }
        }
    }

    /**
     * Same test and request as checkUpdateOnCreate, applied to the info fetched after a flow ended
     * without RESULT_OK.
     */
    private void handleUpdateResult(AppUpdateInfo appUpdateInfo){
        Log.e("UUU",appUpdateInfo.updateAvailability()+"  "+appUpdateInfo.isUpdateTypeAllowed(1));
        if (appUpdateInfo.updateAvailability() == 2
                && appUpdateInfo.isUpdateTypeAllowed(1)) {
            // Request the update.
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        1,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        REQ_CODE_VERSION_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new manager local to this call, used both to query and to restart the flow.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {

                            // Only availability 3 restarts the flow here. It uses the same type
                            // and request code, so its result also reaches onActivityResult.
                            if (appUpdateInfo.updateAvailability() == 3) {
                                try {
                                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo,1, this, REQ_CODE_VERSION_UPDATE);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }
}
