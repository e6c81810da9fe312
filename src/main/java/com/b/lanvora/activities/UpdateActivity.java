package com.b.lanvora.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.c_2;

import com.b.lanvora.R;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.PreferenceStore;
import com.google.firebase.auth.FirebaseAuth;

public class UpdateActivity extends c_2 {

    private static final int REQ_CODE_VERSION_UPDATE = 1;
    private com.google.android.play.core.a.b_2 appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(androidx.core.content.a_2.c(getApplicationContext(),R.color.navigation));
        }
        setContentView(R.layout.activity_update);
        findViewById(R.id.btnUpdate).setOnClickListener(view ->
                openStore(view));

        TextView tvDesc = findViewById(R.id.tvDesc);
        String desc = getIntent().getExtras().getString("descreption","");
        tvDesc.setText(desc);

        Button btnNotNow = findViewById(R.id.btnNotNow);
        boolean notNow = getIntent().getExtras().getBoolean("not_now",true);
        btnNotNow.setVisibility(notNow ? View.VISIBLE : View.GONE);
        btnNotNow.setOnClickListener(view ->
                onNotNowClicked(view));

        //---------------in app update-----------------------
        appUpdateManager = com.google.android.play.core.a.c_2.a(getApplicationContext());
        appUpdateManager.a().a(appUpdateInfo ->
                checkUpdateOnCreate(appUpdateInfo));
    }

    private void onNotNowClicked(View view) {
        new PreferenceStore(this);
        PreferenceStore.saveLastUpdateDate(AppUtils.currentDate());
        Intent i;
        if (FirebaseAuth.getInstance().a()==null){
            i = new Intent(this, IntroPagerActivity.class);
        }else if (PreferenceStore.isLoggedIn()) {
            i = new Intent(this, HomeActivity.class);
        } else {
            FirebaseAuth.getInstance().e();
            i = new Intent(this, IntroPagerActivity.class);
        }
        startActivity(i);
        finish();
    }

    private void openStore(View view) {
        AppUtils.openAppInStore(this);
    }

    // Update type 1 is the immediate (blocking) in-app update.
    private void checkUpdateOnCreate(com.google.android.play.core.a.a_2 appUpdateInfo) {
        Log.e("UUU",appUpdateInfo.c()+"  "+appUpdateInfo.a(1));
        if (appUpdateInfo.c() == 2
                && appUpdateInfo.a(1)) {
            // Request the update.
            try {
                appUpdateManager.a(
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
            if (resultCode != RESULT_OK) {
                appUpdateManager.a().a(
                        appUpdateInfo ->
                                handleUpdateResult(appUpdateInfo));
            }
        }
    }

    private void handleUpdateResult(com.google.android.play.core.a.a_2 appUpdateInfo){
        Log.e("UUU",appUpdateInfo.c()+"  "+appUpdateInfo.a(1));
        if (appUpdateInfo.c() == 2
                && appUpdateInfo.a(1)) {
            // Request the update.
            try {
                appUpdateManager.a(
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

        com.google.android.play.core.a.b_2 appUpdateManager = com.google.android.play.core.a.c_2.a(getApplicationContext());

        appUpdateManager
                .a()
                .a(
                        appUpdateInfo -> {

                            if (appUpdateInfo.c() == 3) {
                                try {
                                    appUpdateManager.a(appUpdateInfo,1, this, REQ_CODE_VERSION_UPDATE);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }
}
