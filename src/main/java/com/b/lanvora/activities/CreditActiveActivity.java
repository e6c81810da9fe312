/*
 * Supplies the address form to the shared claim screen: the form layout, six fields that must all
 * be filled, and a map stored under "address" with snake_case keys.
 */
package com.b.lanvora.activities;

import android.view.View;
import android.widget.EditText;

import com.b.lanvora.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Claims a won deal of type 0: asks the delivery Address.
 */
public class CreditActiveActivity extends CreditActiveBaseActivity {

    /**
     * Set in bindForm, which the base onCreate calls right after inflating the form, so all six
     * fields exist before the submit button can be pressed.
     */
    EditText etName, etHouseName, etPlaceName, etPostOffice, etPinCode, etState;

    @Override
    protected int getFormLayout() {
        return R.layout.credit_form_address;
    }

    @Override
    protected void bindForm(View form) {
        etName = form.findViewById(R.id.etName);
        etHouseName = form.findViewById(R.id.etHouseName);
        etPlaceName = form.findViewById(R.id.etPlaceName);
        etPostOffice = form.findViewById(R.id.etPostOffice);
        etPinCode = form.findViewById(R.id.etPinCode);
        etState = form.findViewById(R.id.etState);
    }

    @Override
    protected EditText[] getRequiredFields() {
        return new EditText[]{etName, etHouseName, etPlaceName, etPostOffice, etPinCode, etState};
    }

    @Override
    protected String getNestedKey() {
        return "address";
    }

    @Override
    protected Map<String, Object> getNestedMap() {
        // Values are trimmed; submit runs only after isFilled has passed, so none of them is
        // blank.
        Map<String, Object> address = new HashMap<>();
        address.put("name", text(etName));
        address.put("house_name", text(etHouseName));
        address.put("place_name", text(etPlaceName));
        address.put("post_office", text(etPostOffice));
        address.put("pin_code", text(etPinCode));
        address.put("state", text(etState));
        return address;
    }
}
