package com.lanvora.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.b.lanvora.R;
import com.lanvora.utils.PreferenceStore;

/**
 * Explains how the draws work, with the texts of the intro pages, and an OK button. Once dismissed,
 * the "is_first_open_home" flag is cleared so home does not show it again on its own.
 */
public class IntroDialog extends Dialog {

    private final Activity activity;

    public IntroDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_intro);
        findViewById(R.id.btnOk).setOnClickListener(view -> dismiss());
        setOnDismissListener(dialog -> {
            new PreferenceStore(activity);
            PreferenceStore.putBoolean("is_first_open_home", false);
        });
    }
}
