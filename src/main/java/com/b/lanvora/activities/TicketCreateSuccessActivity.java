/*
 * Reacts to a campaign chosen in a hosted fragment by creating a ticket document for the current
 * deal. The ticket is made either after paying the promotion's coin cost or after an ad run by
 * DealDetailsManager. User, deal and ticket count come from the launching intent, while the
 * campaign arrives through TicketViewModel, which also carries the progress flag and the created
 * ticket. Both paths lead to createTicketInFirestore, which first reserves one of seven locally
 * stored ticket slots and, if the add fails, frees that slot and refunds any coins recorded in
 * paidCoins. The created ticket is kept so that pressing back returns it to the caller.
 */
package com.b.lanvora.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.b.lanvora.R;
import com.b.lanvora.fragments.CampaignDetailFragment;
import com.b.lanvora.fragments.CampaignFragment2;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.Merchant;
import com.b.lanvora.model.Campaign;
import com.b.lanvora.model.Transaction;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.CampaignCache;
import com.lanvora.utils.PreferenceStore;
import com.lanvora.utils.deal.DealDetailsManager;
import com.b.lanvora.viewmodels.TicketViewModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class TicketCreateSuccessActivity extends MyBaseActivity {

    private TicketViewModel ticketViewModel;
    private int ticketCount;
    Deal deal;
    Merchant user;
    FirebaseFirestore firestore;
    private Transaction createdTicket;
    // What this ticket took, given back if it can't be stored
    private int reservedSlot = -1;
    /**
     * Coins actually charged for this ticket. It stays 0 on the ad path and until the coin read
     * succeeds, so the failure handler refunds only real payments.
     */
    private long paidCoins;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_create_success);
        Bundle bundle = getIntent().getExtras();

        // The launching intent must supply "user", "deal" and "ticket_count". The deal and its
        // promotion are read later in processTicket without null checks.
        user = (Merchant) bundle.getSerializable("user");
        deal = (Deal) bundle.getSerializable("deal");
        ticketCount = bundle.getInt("ticket_count");

        firestore = FirebaseFirestore.getInstance();
        ticketViewModel = ViewModelProviders.of(this).get(TicketViewModel.class);
        // With a cached current campaign, the campaign fragment is shown for it, otherwise the
        // detail fragment. Both are added without a back stack entry, which onBackPressed relies
        // on.
        if(CampaignCache.getCurrentCampaign() != null){
            CampaignFragment2 fragment = CampaignFragment2.newInstance(CampaignCache.getCurrentCampaign());
            getSupportFragmentManager().beginTransaction().add(R.id.container,fragment, CampaignFragment2.class.getSimpleName()).commit();

        }else {
            CampaignDetailFragment fragment = new CampaignDetailFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, CampaignDetailFragment.class.getSimpleName()).commit();
        }

        // Every campaign the fragments post starts a new payment and ticket attempt. The observer
        // follows this activity's lifecycle.
        ticketViewModel.getCreateTicketViewModel().observe(this, campaign -> onCampaignSelected(campaign));
    }

    private void onCampaignSelected(Campaign campaign) {

        processTicket(campaign);
    }

    private void processTicket(Campaign campaign) {
        // A type that AppUtils.isNullOrEmpty accepts goes to the ad path. "coin" always pays with
        // coins, and "semi_coin" pays with coins only when ticket_count is non-zero, otherwise
        // falling through to the ad path. Any other type shows the update dialog and creates
        // nothing.
        if(!AppUtils.isNullOrEmpty(deal.getPromotion().getType())){
            if(deal.getPromotion().getType().equals("coin")){
                payWithCoins(campaign);
                return;
            }else if(deal.getPromotion().getType().equals("semi_coin")){
                if(ticketCount != 0){
                    payWithCoins(campaign);
                    return;
                }
            }else {
                AppUtils.showUpdateDialog(this);
                return;
            }
        }
        createTicketWithAd(campaign);
    }

    private void payWithCoins(Campaign campaign) {
        // Compares the saved user's balance held by AppUtils with the cost. For example, 40 coins
        // against a count of 50 finishes the activity without charging anything.
        if(AppUtils.getUser(getApplicationContext()).getAppReference().getCoin() >= deal.getPromotion().getCount()){
            ticketViewModel.getProgreassViewModel().setValue(true);
            DocumentReference documentReference = firestore.collection("app_users").document(user.getId());

            // Deduct the deal's coin cost from the user's balance.
            documentReference.update("app_reference.coin", FieldValue.increment(-deal.getPromotion().getCount()));
            // The next step waits on a fresh read of the user document, not on the update's
            // result. Only a successful read charges the local copy, records paidCoins and creates
            // the ticket; a failed read just hides the progress.
            documentReference.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    ticketViewModel.getProgreassViewModel().setValue(false);
                    if (task.isSuccessful()) {
                        user.getAppReference().setCoin(user.getAppReference().getCoin() - deal.getPromotion().getCount());
                        AppUtils.saveUser(getApplicationContext(), user);
                        paidCoins = deal.getPromotion().getCount();
                        createTicketInFirestore(campaign);
                    }
                }
            });

        }else {
            finish();
        }
    }

    private void createTicketWithAd(Campaign campaign) {
        DealDetailsManager manager = new DealDetailsManager(this);
        // The manager reports through this listener, and onAdClosed creates the ticket whatever
        // the adClosed value is.
        manager.setListener(adClosed -> {
            this.onAdClosed(campaign,adClosed);
        });
        manager.checkTicketAndReset();
    }

    private void onAdClosed(Campaign campaign, boolean adClosed) {
        beforeTicketCreated();
        createTicketInFirestore(campaign);

        new PreferenceStore(getApplicationContext());
        // This runs after createTicketInFirestore has already reserved a slot. For example, with
        // slots 0 and 1 used before, slot 2 is reserved and i stops at 3, giving "You can create 4
        // more tickets". When all seven are used, the text is left unchanged.
        for(int i=0;i<7;i++){
            if(PreferenceStore.getStringByKey(i).equals("")){
                TextView textView = findViewById(R.id.textView);
                int val = 7 - i;
                String extra = val == 1? " more ticket" : " more tickets";
                textView.setText("You can create "+val+extra);
                break;
            }
        }
    }

    private void createTicketInFirestore(Campaign campaign) {
        // The slot is reserved before the request so the failure handler knows which slot to free.
        // When no slot is free, nothing is reserved.
        reserveTicketSlot();
        ticketViewModel.getProgreassViewModel().setValue(true);

        String date = AppUtils.currentDateTime();

        Map<String, Object> data = new HashMap<>();

        Map<String, String> user1 = new HashMap<>();

        user1.put("user_id",user.getId());
        user1.put("image",user.getImage());
        user1.put("phone_number",user.getMobile());
        user1.put("user_name",user.getName());

        data.put("user", user1);
        data.put("created_at",date);
        data.put("deal_id", deal.getDealId());
        // Campaign may be null, and the document then has no campaign_id.
        if(campaign != null) {
            data.put("campaign_id", campaign.getId());
        }

        // Add a new document with a generated ID
        firestore.collection("app_tickets")
                .add(data)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(final DocumentReference documentReference) {
                        ticketViewModel.getProgreassViewModel().setValue(false);
                        Log.e("XXXaddTicket", "DocumentSnapshot added with ID: " + documentReference.getId());
                        final Transaction ticket = new Transaction();
                        ticket.setDate(date);
                        ticket.setId(documentReference.getId());
                        ticket.setName("");
                        // Observers receive the ticket through the view model, and createdTicket
                        // is what onBackPressed hands back.
                        ticketViewModel.getTicketViewModel().setValue(ticket);
                        createdTicket = ticket;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ticketViewModel.getProgreassViewModel().setValue(false);
                        new PreferenceStore(getApplicationContext());
                        // Undoes what this attempt took. The reserved slot is emptied again, and
                        // paid coins are added back both in Firestore and on the saved user.
                        if (reservedSlot >= 0) PreferenceStore.putStringByKey(reservedSlot, "");
                        if (paidCoins > 0) {
                            firestore.collection("app_users").document(user.getId()).update("app_reference.coin", FieldValue.increment(paidCoins));
                            user.getAppReference().setCoin(user.getAppReference().getCoin() + paidCoins);
                            AppUtils.saveUser(getApplicationContext(), user);
                        }
                        AppUtils.showSnackbar(findViewById(R.id.container), "Could not create the ticket. Please try again");

                    }
                });
    }

    private void beforeTicketCreated() {
    }

    // Stores the current time in the first free one of the seven ticket slots.
    private void reserveTicketSlot() {
        new PreferenceStore(getApplicationContext());
        for(int i=0;i<7;i++){
            // A slot holding empty text counts as free. Its index is kept in reservedSlot so a
            // failed add can empty it.
            if(PreferenceStore.getStringByKey(i).equals("")){
                PreferenceStore.putStringByKey(i,AppUtils.currentTimeText());
                reservedSlot = i;
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The ticket is returned under "ticket_back" with result code -1 only once it exists and
        // the back stack is empty. Otherwise back behaves as usual.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0 && createdTicket != null) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ticket_back", createdTicket);
            intent.putExtras(bundle);
            setResult(-1, intent);
            finish();
        }else {
            super.onBackPressed();
        }

    }
}
