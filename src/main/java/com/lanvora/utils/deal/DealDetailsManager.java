package com.lanvora.utils.deal;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.lanvora.utils.AppUtils;
import com.lanvora.utils.PreferenceStore;

/**
 * Keeps the seven ticket slots: a slot holds the time a ticket was made, or "" when free. A slot
 * older than six hours is freed before a new ticket is allowed.
 */
public class DealDetailsManager {

    public interface Listener {
        void onAdClosed(boolean adClosed);
    }

    private final Activity activity;
    private Listener listener;

    public DealDetailsManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Frees the slots older than six hours, then calls the listener when a slot is free, or tells
     * the user that all seven tickets are used.
     */
    public void checkTicketAndReset() {
        new PreferenceStore(activity);
        boolean slotFree = false;
        for (int i = 0; i < 7; i++) {
            String time = PreferenceStore.getStringByKey(i);
            // An empty slot is free already; isOlderThanSixHours cannot parse "".
            if (!time.equals("") && AppUtils.isOlderThanSixHours(time)) {
                PreferenceStore.putStringByKey(i, "");
                time = "";
            }
            if (time.equals("")) {
                slotFree = true;
            }
        }

        if (slotFree) {
            listener.onAdClosed(true);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("No tickets left")
                    .setMessage("You have used all 7 tickets. Please try again after 6 hours.")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }
}
