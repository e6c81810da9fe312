/*
 * Lists deal results with their tickets. When the view is created, it queries app_results for
 * documents whose deal.privateCode is the empty string, newest createdDate first, turns each into
 * a Ticket wrapping a Deal, and appends it to WinnerItemAdapter. A progress bar covers the query,
 * and one empty view shows either the no-data message or an error.
 */
package com.b.lanvora.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.adapters.WinnerItemAdapter;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.Ticket;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.LayoutUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * This fragment lists the results of public deals with their tickets.
 */
public class WinnersFragment2 extends Fragment {

    /**
     * One container serves both the no-data message and the error message; its text and icon are
     * rebound before each time it is shown.
     */
    LinearLayout emptyLayout;
    ProgressBar progressBar;

    FirebaseFirestore db;

    WinnerItemAdapter winnersAdapter;

    public static WinnersFragment2 newInstance(int sectionNumber) {
        WinnersFragment2 fragment = new WinnersFragment2();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_winners, container, false);
    }

    // region -- Life Cycle methods.

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        db = FirebaseFirestore.getInstance();

        emptyLayout = v.findViewById(R.id.ll);
        RecyclerView winnersRecycler = v.findViewById(R.id.rv_winners);
        progressBar = v.findViewById(R.id.progressBar);


        winnersRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        winnersAdapter = new WinnerItemAdapter(getActivity());
        winnersRecycler.setAdapter(winnersAdapter);
        winnersRecycler.setItemAnimator(new DefaultItemAnimator());

        LayoutUtils.setupUI(getActivity(), v);

        // Called last so the adapter, progress bar and empty view exist before its callbacks use
        // them.
        loadWinners();

    }

    // endregion

    private void loadWinners() {
        // Binds the no-data text before hiding it, so the view is ready for an empty result; the
        // failure paths rebind it to the error message.
        AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_no_data_black_24dp, "No data found");
        emptyLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        // The equality filter matches only documents whose deal.privateCode is exactly the empty
        // string; Firestore equality filters never return documents that lack the field.
        db.collection("app_results")
                .orderBy("createdDate", Query.Direction.DESCENDING)
                .whereEqualTo("deal.privateCode", "")
                .get()
                .addOnFailureListener(new OnFailureListener() {
                    // On a failed read, this listener and the complete listener both run, and both
                    // end with the error message shown.
                    @Override
                    public void onFailure(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                })
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {

                        progressBar.setVisibility(View.GONE);

                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.e("XXXWinner", document.getId() + " => " + document.getData());
                                Deal deal = new Deal();
                                deal.setName(document.getString("deal.itemName"));
                                deal.setPrice(document.getString("deal.price"));
                                deal.setImage(document.getString("deal.image"));
                                deal.setDealId(document.getString("deal.deal_id"));
                                deal.setTermsConditions((List<String>) document.get("deal.terms_conditions"));
                                deal.setType(document.getString("deal.type"));
                                // Only part of the deal is copied. The result's day string becomes
                                // the ticket's created date, and ticket_array becomes its ticket
                                // list.
                                Ticket ticket = new Ticket();
                                ticket.setDeal(deal);
                                ticket.setCreatedDate(document.getString("day"));
                                ticket.setTicketArray((List<String>) document.get("ticket_array"));

                                winnersAdapter.addItem(ticket);
                            }
                            // The empty view shows only when zero documents come back; for
                            // example, three results add three tickets and keep it hidden.
                            if (task.getResult().size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }

                        } else {
                            AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                            emptyLayout.setVisibility(View.VISIBLE);
                            Log.w("XXX", "Error getting documents.", task.getException());
                        }
                    }

                });

    }


}
