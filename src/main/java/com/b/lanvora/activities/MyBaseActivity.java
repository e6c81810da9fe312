package com.b.lanvora.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvora.utils.AppUtils;

/**
 * Base of the app's activities: holds a shared loading dialog, and the Up arrow goes back.
 */
public class MyBaseActivity extends AppCompatActivity {

    /** Made in onCreate; fragments show and dismiss it while they work. */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = AppUtils.createLoadingDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
