/*
 * Lists draw results for one private code, read once from the Firestore app_results collection
 * newest first and shown through a WinnerItemAdapter. newInstance stores the code in the
 * arguments, onViewCreated sets up the list and calls loadWinners with it, and loadWinners toggles
 * the progress bar and a shared empty/error layout around the query. Each result document embeds a
 * deal map, which is copied into a Deal and wrapped in a Ticket together with the day and ticket
 * list.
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
import com.lanvora.utils.LayoutUtils;
import com.lanvora.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

public class WinnersFragment extends Fragment {


    FirebaseFirestore db;

    WinnerItemAdapter adapter;

    ProgressBar progressBar;
    LinearLayout emptyLayout;




    /**
     * The code goes into the arguments under section_number, the same key DealsFragment uses, and
     * is read back in onViewCreated.
     */
    public static WinnersFragment newInstance(String code) {
        WinnersFragment fragment = new WinnersFragment();
        Bundle args = new Bundle();
        args.putString("section_number", code);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_winners, container, false);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        db = FirebaseFirestore.getInstance();


        emptyLayout =(LinearLayout) view.findViewById(R.id.ll);

        // The RecyclerView is a local here, unlike the progress bar and empty layout that
        // loadWinners reaches through fields.
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_winners);
        progressBar =(ProgressBar) view.findViewById(R.id.progressBar);


            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new WinnerItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LayoutUtils.setupUI(getActivity(),view);
        // Requires creation through newInstance, since the filter code comes only from the
        // arguments.
        loadWinners( getArguments().getString("section_number"));
    }


    /**
     * Clears the adapter and hides the empty layout before querying, so a repeat call replaces the
     * rows; the layout is rebound to the no-data text because a prior failure may have switched it
     * to the error text.
     */
    public void loadWinners(String code){

        AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_no_data_black_24dp, "No data found");
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        adapter.clear();
        // The filter matches privateCode inside each result's embedded deal map, while ordering
        // uses the result's own createdDate, newest first.
        db.collection("app_results")
                .orderBy("createdDate",Query.Direction.DESCENDING)
                .whereEqualTo("deal.privateCode",code)
                .get()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Runs alongside the else branch of onComplete when the query fails; both
                        // leave the error layout visible.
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

                                Deal deal =new Deal();
                                deal.setName(document.getString("deal.itemName"));
                                deal.setPrice(document.getString("deal.price"));
                                deal.setImage(document.getString("deal.image"));
                                // Unlike DealsFragment, the deal id comes from the stored deal_id
                                // field, since the document id here belongs to the result.
                                deal.setDealId(document.getString("deal.deal_id"));
                                deal.setTermsConditions((List) document.get("deal.terms_conditions"));
                                deal.setType(document.getString("deal.type"));

                                Ticket ticket =new Ticket();
                                ticket.setDeal(deal);
                                // The ticket's created date is taken from the day field, not from
                                // the createdDate used for ordering.
                                ticket.setCreatedDate(document.getString("day"));
                                ticket.setTicketArray((List) document.get("ticket_array"));

                                adapter.addItem(ticket);
                            }
                            // Zero results show the no-data message bound at the start of
                            // loadWinners.
                            if(task.getResult().size()==0){
                                emptyLayout.setVisibility(View.VISIBLE);
                            }else{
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
