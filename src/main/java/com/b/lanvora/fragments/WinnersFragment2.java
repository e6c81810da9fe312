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
import com.b.lanvora.utils.AppUtils;
import com.b.lanvora.utils.LayoutUtils;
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

    LinearLayout emptyLayout;
    ProgressBar progressBar;

    FirebaseFirestore db;

    WinnerItemAdapter winnersAdapter;

    public static WinnersFragment2 newInstance(int sectionNumber) {
        WinnersFragment2 fragment = new WinnersFragment2();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.g(args);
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


        winnersRecycler.setLayoutManager(new LinearLayoutManager(n()));
        winnersAdapter = new WinnerItemAdapter(p());
        winnersRecycler.setAdapter(winnersAdapter);
        winnersRecycler.setItemAnimator(new DefaultItemAnimator());

        LayoutUtils.setupUI(p(), v);

        loadWinners();

    }

    // endregion

    private void loadWinners() {
        // The "No data found" empty view is prepared and hidden; the error paths below swap in
        // their own icon and text.
        AppUtils.setEmptyView(n(), emptyLayout, R.drawable.ic_no_data_black_24dp, "No data found");
        emptyLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        // Only results whose privateCode equals the empty string are listed, newest first; results
        // with a private code, or with no such field, are left out.
        db.a("app_results")
                .a("createdDate", Query.Direction.DESCENDING)
                .a("deal.privateCode", "")
                .c()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.setEmptyView(n(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                })
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {

                        // Hidden before the success check so the spinner stops on both outcomes.
                        progressBar.setVisibility(View.GONE);

                        if (task.b()) {
                            for (QueryDocumentSnapshot document : task.d()) {
                                Log.e("XXXWinner", document.a() + " => " + document.d());
                                // Only the fields the winners list uses are read; no shop data is
                                // built, whatever the deal type.
                                Deal deal = new Deal();
                                deal.setName(document.d("deal.itemName"));
                                deal.setPrice(document.d("deal.price"));
                                deal.setImage(document.d("deal.image"));
                                deal.setDealId(document.d("deal.deal_id"));
                                deal.setTermsConditions((List<String>) document.a("deal.terms_conditions"));
                                deal.setType(document.d("deal.type"));
                                Ticket ticket = new Ticket();
                                ticket.setDeal(deal);
                                ticket.setCreatedDate(document.d("day"));
                                ticket.setTicketArray((List<String>) document.a("ticket_array"));

                                winnersAdapter.addItem(ticket);
                            }
                            // The empty view follows the count of returned documents, so a query
                            // that succeeds with zero rows shows "No data found".
                            if (task.d().b() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }

                        } else {
                            // The failure listener also sets this error view, so a failed query
                            // goes through both paths with the same result.
                            AppUtils.setEmptyView(n(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                            emptyLayout.setVisibility(View.VISIBLE);
                            Log.w("XXX", "Error getting documents.", task.e());
                        }
                    }

                });

    }


}
