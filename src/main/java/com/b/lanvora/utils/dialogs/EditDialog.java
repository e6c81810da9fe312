package com.b.lanvora.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.b.lanvora.R;

/**
 * One text field and a Save button. Save hands the text to the listener together with the type
 * the dialog was opened for, then closes the dialog.
 */
public class EditDialog extends Dialog {

    /** Receives the saved text. */
    public interface EditDialogListener {
        void onSave(String type, String value);
    }

    private final String type;
    private final EditDialogListener listener;

    public EditDialog(Activity activity, String type, EditDialogListener listener) {
        super(activity);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        EditText etValue = findViewById(R.id.etValue);
        findViewById(R.id.btnSave).setOnClickListener(view -> {
            listener.onSave(type, etValue.getText().toString());
            dismiss();
        });
    }
}
