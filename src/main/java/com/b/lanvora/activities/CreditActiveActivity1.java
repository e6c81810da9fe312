/*
 * Supplies the shop-code form: it shows the drawing shop's name and icon, requires the single code
 * field, and stores that code under "shopTransaction".
 */
package com.b.lanvora.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.lanvora.R;
import com.b.lanvora.model.Shop;

import java.util.HashMap;
import java.util.Map;

/**
 * Claims a won deal of type 1: shows the shop it is drawn from and takes the shop code.
 */
public class CreditActiveActivity1 extends CreditActiveBaseActivity {

    EditText etShopCode;

    @Override
    protected int getFormLayout() {
        return R.layout.credit_form_shop;
    }

    @Override
    protected void bindForm(View form) {
        // The base onCreate sets deal before it calls bindForm, so the shop can be read here.
        Shop shop = deal.getDrawFrom();
        ((TextView) form.findViewById(R.id.tvShopName)).setText(shop.getShopName());
        // loadImage skips a null or empty icon URL, leaving the view's current image.
        loadImage((ImageView) form.findViewById(R.id.ivShop), shop.getShopIcon());
        etShopCode = form.findViewById(R.id.etShopCode);
    }

    @Override
    protected EditText[] getRequiredFields() {
        return new EditText[]{etShopCode};
    }

    @Override
    protected String getNestedKey() {
        return "shopTransaction";
    }

    @Override
    protected Map<String, Object> getNestedMap() {
        // The map has one key, shop_code, holding the trimmed code.
        Map<String, Object> shopTransaction = new HashMap<>();
        shopTransaction.put("shop_code", text(etShopCode));
        return shopTransaction;
    }
}
