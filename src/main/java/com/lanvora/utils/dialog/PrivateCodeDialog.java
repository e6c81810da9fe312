package com.lanvora.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.b.lanvora.R;

/**
 * One code field and an OK button. OK hands the trimmed code to the listener and closes the
 * dialog; an empty code is refused on the field and the dialog stays open.
 */
public class PrivateCodeDialog extends Dialog {

    /** Receives the entered code. */
    public interface OnCodeEntered {
        void onCodeEntered(String code);
    }

    private final OnCodeEntered listener;

    public PrivateCodeDialog(Activity activity, OnCodeEntered listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private_code);
        EditText etCode = findViewById(R.id.etCode);
        findViewById(R.id.btnOk).setOnClickListener(view -> {
            String code = etCode.getText().toString().trim();
            if (code.isEmpty()) {
                etCode.setError("Please enter a code");
                return;
            }
            listener.onCodeEntered(code);
            dismiss();
        });
    }
}
