/*
 * Runs the shared claim flow, with each subclass filling in only its form and its nested map.
 * onCreate reads the DailyDeal, shows the deal, message and status, inflates the subclass form
 * into llForm and then calls bindForm. The submit button runs isFilled and, only if every required
 * field has text, submit. submit builds a map of common fields plus getNestedKey mapped to
 * getNestedMap and adds it as a new document in app_transactions. On success the screen closes; on
 * failure it only logs and stays open.
 */
package com.b.lanvora.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.b.lanvora.R;
import com.b.lanvora.model.DailyDeal;
import com.b.lanvora.model.Deal;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvora.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared screen for claiming a won deal (extra "value" = DailyDeal). Shows the deal, its message
 * and status; the subclass adds its form to llForm and gives the nested object of the Transaction
 * document written to "app_transactions".
 */
public abstract class CreditActiveBaseActivity extends MyBaseActivity {

    /**
     * Both are set in onCreate before bindForm runs, so subclasses can read them while binding
     * their forms.
     */
    DailyDeal dailyDeal;
    Deal deal;

    /** Layout of the form put into llForm. */
    protected abstract int getFormLayout();

    /** Finds the form views in the inflated form. */
    protected abstract void bindForm(View form);

    /** The fields that must not be empty. */
    protected abstract EditText[] getRequiredFields();

    /** Key of the nested object in Transaction ("address", "shopTransaction", "bankTransaction"). */
    protected abstract String getNestedKey();

    /** The nested object, keyed by its model's SerializedName strings. */
    protected abstract Map<String, Object> getNestedMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_active);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Claim reward");

        // The "value" extra must hold a DailyDeal; its nested Deal supplies the shown fields and
        // the transaction's name and id.
        dailyDeal = (DailyDeal) getIntent().getSerializableExtra("value");
        deal = dailyDeal.getDeal();

        loadImage((ImageView) findViewById(R.id.ivDeal), deal.getImage());
        ((TextView) findViewById(R.id.tvName)).setText(deal.getName());
        ((TextView) findViewById(R.id.tvMessage)).setText(dailyDeal.getMessage());
        ((TextView) findViewById(R.id.tvStatus)).setText(dailyDeal.getTransactionStatus());

        LinearLayout llForm = findViewById(R.id.llForm);
        // Passing llForm with attachToRoot false gives the form llForm's layout params; addView
        // then attaches it once.
        View form = getLayoutInflater().inflate(getFormLayout(), llForm, false);
        llForm.addView(form);
        // bindForm runs only after the form is attached, so its findViewById calls search the
        // inflated form.
        bindForm(form);

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFilled()) {
                    submit();
                }
            }
        });
    }

    void loadImage(ImageView imageView, String url) {
        if (!AppUtils.isNullOrEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().into(imageView);
        }
    }

    boolean isFilled() {
        boolean filled = true;
        // The loop does not stop at the first gap, so every empty field is marked "Required" in
        // one pass.
        for (EditText field : getRequiredFields()) {
            // Trimming makes a field holding only spaces count as empty.
            if (field.getText().toString().trim().equals("")) {
                field.setError("Required");
                filled = false;
            }
        }
        return filled;
    }

    String text(EditText field) {
        return field.getText().toString().trim();
    }

    void submit() {
        Map<String, Object> transaction = new HashMap<>();
        transaction.put("name", deal.getName());
        // The timestamp is taken at submit time, not when the screen opened.
        transaction.put("date", AppUtils.currentDateTime());
        transaction.put("deal_id", deal.getDealId());
        transaction.put("user_id", AppUtils.getUser(this).getId());
        // The subclass map is nested under one key, for example {"address": {"name": …}}.
        transaction.put(getNestedKey(), getNestedMap());

        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        FirebaseFirestore.getInstance().collection("app_transactions")
                .add(transaction)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Submitted", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        // On failure the screen stays open with the form intact, so the user can
                        // submit again.
                        Log.w("XXX", "Error adding document", e);
                    }
                });
    }
}
