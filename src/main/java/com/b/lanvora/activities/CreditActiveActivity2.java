/*
 * Supplies the bank form: three fields that must all be filled, stored under "bankTransaction"
 * with the keys accountNumber, IFSC and UPI_ID.
 */
package com.b.lanvora.activities;

import android.view.View;
import android.widget.EditText;

import com.b.lanvora.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Claims a won deal of type 2: asks the bank details.
 */
public class CreditActiveActivity2 extends CreditActiveBaseActivity {

    /**
     * Bound in bindForm after inflation; all three are listed as required, so submit never sends
     * one blank.
     */
    EditText etAccountNumber, etIfsc, etUpiId;

    @Override
    protected int getFormLayout() {
        return R.layout.credit_form_bank;
    }

    @Override
    protected void bindForm(View form) {
        etAccountNumber = form.findViewById(R.id.etAccountNumber);
        etIfsc = form.findViewById(R.id.etIfsc);
        etUpiId = form.findViewById(R.id.etUpiId);
    }

    @Override
    protected EditText[] getRequiredFields() {
        return new EditText[]{etAccountNumber, etIfsc, etUpiId};
    }

    @Override
    protected String getNestedKey() {
        return "bankTransaction";
    }

    @Override
    protected Map<String, Object> getNestedMap() {
        Map<String, Object> bankTransaction = new HashMap<>();
        bankTransaction.put("accountNumber", text(etAccountNumber));
        bankTransaction.put("IFSC", text(etIfsc));
        bankTransaction.put("UPI_ID", text(etUpiId));
        return bankTransaction;
    }
}
