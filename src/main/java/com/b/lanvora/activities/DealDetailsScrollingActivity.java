/*
 * Shows one deal and lets the user add tickets for it. onCreate reads the Deal, fills the header,
 * and calls one helper for each optional section; each helper hides its layout when its data is
 * null. The ticket count is loaded separately from app_tickets, matching both the deal id and the
 * user id. Create ticket passes the user, the deal and the current count to
 * TicketCreateSuccessActivity. An OK result carrying a ticket raises the local count by one
 * without querying again.
 */
package com.b.lanvora.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.b.lanvora.R;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.DealDetails;
import com.b.lanvora.model.Merchant;
import com.b.lanvora.model.NativeAd;
import com.b.lanvora.model.Promotion;
import com.b.lanvora.model.Shop;
import com.b.lanvora.model.Transaction;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvora.utils.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows the deal passed in "transition_item" and how many tickets the user holds for it. Create
 * ticket opens TicketCreateSuccessActivity; a ticket it returns raises the count.
 */
public class DealDetailsScrollingActivity extends MyBaseActivity {

    /**
     * Compared in onActivityResult, so only results from the ticket screen change the count.
     */
    private static final int REQUEST_CREATE_TICKET = 1;

    private Deal deal;
    /**
     * Stays 0 until the query returns, so a press of Create ticket before then passes 0.
     */
    private int ticketCount;
    private TextView tvTicketCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_details_scrolling);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must hold a Serializable Deal; every section below reads from it.
        deal = (Deal) getIntent().getSerializableExtra("transition_item");
        setTitle(deal.getName());

        ImageView ivDealImage = findViewById(R.id.ivDealImage);
        // Must match the name the deal lists give the image, so the shared element animates.
        ViewCompat.setTransitionName(ivDealImage, "thumbnailTransition");
        loadImage(deal.getImage(), ivDealImage);

        ((TextView) findViewById(R.id.tvDealName)).setText(deal.getName());
        ((TextView) findViewById(R.id.tvDealPrice)).setText(deal.getPrice());
        ((TextView) findViewById(R.id.tvDealExpiry)).setText("Expires: " + deal.getExpiry());

        showPromotion(deal.getPromotion());
        showDetails(deal.getDealDetails());
        showTerms();
        showShop(deal.getDrawFrom());
        showAd(deal.getDealAd());

        tvTicketCount = findViewById(R.id.tvTicketCount);
        findViewById(R.id.btnCreateTicket).setOnClickListener(v -> createTicket());
        loadTicketCount();
    }

    /**
     * Examples: no promotion hides the cost view; a null or empty type shows "Free"; "semi_coin"
     * with count 5 shows "Free / 5"; any other type with count 5 shows "5 coins".
     */
    private void showPromotion(Promotion promotion) {
        TextView tvCoinCost = findViewById(R.id.tvCoinCost);
        if (promotion == null) {
            tvCoinCost.setVisibility(View.GONE);
            return;
        }
        String type = promotion.getType();
        if (AppUtils.isNullOrEmpty(type)) {
            tvCoinCost.setText("Free");
        } else if (type.equals("semi_coin")) {
            tvCoinCost.setText("Free / " + promotion.getCount());
        } else {
            tvCoinCost.setText(promotion.getCount() + " coins");
        }
    }

    private void showDetails(final DealDetails details) {
        if (details == null) {
            findViewById(R.id.layoutAbout).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.tvAboutHead)).setText(details.getAboutHead());
        ((TextView) findViewById(R.id.tvAbout)).setText(details.getAbout());
        // The link opens in AppUtils' web view, titled with the deal name.
        findViewById(R.id.tvMoreDetails).setOnClickListener(v ->
                AppUtils.openWebView(this, details.getMoreDetailsLink(), deal.getName()));
    }

    private void showTerms() {
        if (deal.getTermsConditions() == null) {
            findViewById(R.id.layoutTerms).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.tvTerms)).setText(TextUtils.join("\n", deal.getTermsConditions()));
    }

    private void showShop(Shop shop) {
        if (shop == null) {
            findViewById(R.id.layoutShop).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.tvShopName)).setText(shop.getShopName());
        loadImage(shop.getShopIcon(), (ImageView) findViewById(R.id.ivShopIcon));
    }

    private void showAd(final NativeAd ad) {
        if (ad == null) {
            findViewById(R.id.layoutAd).setVisibility(View.GONE);
            return;
        }
        ((TextView) findViewById(R.id.tvAdTitle)).setText(ad.getTitle());
        Button btnAdAction = findViewById(R.id.btnAdAction);
        btnAdAction.setText(ad.getActionText());
        btnAdAction.setOnClickListener(v -> AppUtils.openWebView(this, ad.getActionLink(), ad.getTitle()));
    }

    // Picasso refuses empty paths, so a missing image keeps the placeholder.
    private void loadImage(String url, ImageView imageView) {
        if (!AppUtils.isNullOrEmpty(url)) {
            Picasso.get().load(url).fit().centerCrop().into(imageView);
        }
    }

    private void loadTicketCount() {
        Merchant user = AppUtils.getUser(this);
        FirebaseFirestore.getInstance().collection("app_tickets")
                .whereEqualTo("deal_id", deal.getDealId())
                .whereEqualTo("user.user_id", user.getId())
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // The count is the number of matching documents; a failed query leaves
                        // both the count and the text unchanged.
                        ticketCount = task.getResult().size();
                        showTicketCount();
                    }
                });
    }

    private void showTicketCount() {
        // For example, 1 gives "You have 1 ticket" and 0 gives "You have 0 tickets".
        String tickets = ticketCount == 1 ? " ticket" : " tickets";
        tvTicketCount.setText("You have " + ticketCount + tickets);
    }

    private void createTicket() {
        Intent intent = new Intent(this, TicketCreateSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", AppUtils.getUser(this));
        bundle.putSerializable("deal", deal);
        // The current count travels with the user and the deal to the ticket screen.
        bundle.putInt("ticket_count", ticketCount);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CREATE_TICKET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count rises only when the request code matches, the result is OK and data is
        // present; a cancelled result leaves it unchanged.
        if (requestCode == REQUEST_CREATE_TICKET && resultCode == RESULT_OK && data != null) {
            Transaction ticket = (Transaction) data.getSerializableExtra("ticket_back");
            if (ticket != null) {
                // The count is raised locally instead of re-running the query, so the text updates
                // at once.
                ticketCount = ticketCount + 1;
                showTicketCount();
            }
        }
    }
}
