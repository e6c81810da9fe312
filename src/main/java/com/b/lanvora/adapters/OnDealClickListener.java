package com.b.lanvora.adapters;

import android.widget.ImageView;

import com.b.lanvora.model.Deal;

/**
 * Told when a deal row is tapped, with the row's image view for the shared-element transition.
 */
public interface OnDealClickListener {
    void onDealClick(int position, Deal deal, ImageView image);
}
