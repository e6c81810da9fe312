/*
 * Shows the active deals whose privateCode equals the code given to newInstance, read once from
 * the Firestore app_deal collection newest first, and opens a detail screen when one is tapped.
 * onViewCreated wires the RecyclerView to a DealAdapter that calls back into onDealClick, then
 * runs loadDeals with the stored code. loadDeals toggles a progress bar and a shared empty/error
 * layout, flattens each document's top-level and nested fields into a Deal wrapped in a DealEntry,
 * and appends it to the adapter. onDealClick opens DealDetailsScrollingActivity only for deal
 * types 0, 1 and 2, and offers a store update for any other type.
 */
package com.b.lanvora.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.adapters.DealAdapter;
import com.b.lanvora.adapters.OnDealClickListener;
import com.b.lanvora.activities.DealDetailsScrollingActivity;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.DealDetails;
import com.b.lanvora.model.DealEntry;
import com.b.lanvora.model.NativeAd;
import com.b.lanvora.model.Placeholder;
import com.b.lanvora.model.Promotion;
import com.b.lanvora.model.Shop;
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

public class DealsFragment extends Fragment implements OnDealClickListener {


    RecyclerView recyclerView;
    ProgressBar progressBar;
    DealAdapter adapter;
    FirebaseFirestore db;
    LinearLayout emptyLayout;

    /**
     * The code is kept in the fragment arguments under section_number so it survives re-creation
     * of the fragment; onViewCreated reads it back to filter the query.
     */
    public static DealsFragment newInstance(String code) {
        DealsFragment fragment = new DealsFragment();
        Bundle args = new Bundle();
        args.putString("section_number", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        db = FirebaseFirestore.getInstance();
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment passes itself as the OnDealClickListener, so taps on a row come back to
        // onDealClick.
        adapter = new DealAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down));
        LayoutUtils.setupUI(getActivity(), view);

        // Requires the fragment to have been created through newInstance, since the filter code
        // comes only from its arguments.
        loadDeals(getArguments().getString("section_number"));

    }
    /**
     * Clears the adapter before the query starts, so calling it again with another code replaces
     * the rows rather than adding to them.
     */
    public void loadDeals(String code){
        // The empty layout is rebound to the no-data text and icon first because an earlier
        // failure may have left it showing the error message; it stays hidden until the query
        // ends.
        AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_no_data_black_24dp, "No Deals Available");
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        adapter.clear();
         // Only documents with isActive true and a matching privateCode are returned, ordered by
         // createdDate newest first, as one read rather than a live listener.
         db.collection("app_deal")
                 .orderBy("createdDate", Query.Direction.DESCENDING)
                 .whereEqualTo("isActive", true)
                 .whereEqualTo("privateCode",code)
                 .get()
                 .addOnFailureListener(new OnFailureListener() {
                     @Override
                     public void onFailure(Exception e) {
                         AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                         emptyLayout.setVisibility(View.VISIBLE);
                         progressBar.setVisibility(View.GONE);
                     }
                 }).addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
             @Override
             public void onComplete(Task<QuerySnapshot> task) {
                 // The spinner is hidden for both outcomes before the result is inspected.
                 progressBar.setVisibility(View.GONE);
                 if (task.isSuccessful()) {
                     for (QueryDocumentSnapshot document : task.getResult()) {
                         Log.d("XXX", document.getId() + " => " + document.getData());

                         Deal deal =new Deal();
                         deal.setName(document.getString("itemName"));
                         deal.setPrice(document.getString("price"));
                         deal.setImage(document.getString("image"));
                         // The deal id is the Firestore document id, not a stored field.
                         deal.setDealId(document.getId());
                         deal.setDate(document.getString("date"));
                         deal.setType(document.getString("type"));
                         deal.setExpiry(document.getString("expiry"));
                         deal.setPrivateCode(document.getString("privateCode"));
                         deal.setTermsConditions((List) document.get("terms_conditions"));

                         DealDetails dealDetails =new DealDetails();
                         // Dotted paths read fields inside nested maps; a missing field gives
                         // null, so a deal without an about map still gets a DealDetails with null
                         // values.
                         dealDetails.setAbout(document.getString("about.about_desc"));
                         dealDetails.setAboutHead(document.getString("about.about_head"));
                         dealDetails.setMoreDetailsLink(document.getString("about.more_details_link"));
                         deal.setDealDetails(dealDetails);

                         Shop shop =new Shop();
                         shop.setShopIcon(document.getString("from.icon"));
                         shop.setShopName(document.getString("from.name"));
                         shop.setShopType(document.getString("from.type"));
                         shop.setLocation(document.getString("from.location"));

                         deal.setDrawFrom(shop);

                         NativeAd nativeAd =new NativeAd();
                         nativeAd.setBNativeAdId(document.getString("native_ad.b_native_ad_id"));
                         nativeAd.setType(document.getString("native_ad.type"));
                         nativeAd.setName(document.getString("native_ad.name"));
                         nativeAd.setCategory(document.getString("native_ad.category"));
                         nativeAd.setIcon(document.getString("native_ad.icon"));
                         nativeAd.setContentImage(document.getString("native_ad.content_image"));
                         nativeAd.setTitle(document.getString("native_ad.title"));
                         nativeAd.setTitleSub(document.getString("native_ad.title_sub"));
                         nativeAd.setAction(document.getString("native_ad.action"));
                         nativeAd.setActionText(document.getString("native_ad.action_text"));
                         nativeAd.setActionLink(document.getString("native_ad.action_link"));

                         deal.setDealAd(nativeAd);

                         Promotion promotion =new Promotion();
                         // Promotion count is read as a Long and is null when the promotion map
                         // lacks it.
                         promotion.setCount(document.getLong("promotion.count"));
                         promotion.setType(document.getString("promotion.type"));

                         deal.setPromotion(promotion);

                         DealEntry dealEntry =new DealEntry();
                         // Every entry built here carries a deal and a null marker.
                         dealEntry.setMarker((Placeholder) null);
                         dealEntry.setDeal(deal);

                          adapter.addItem(dealEntry);

                     }
                     // An empty result shows the empty layout with the no-data text bound at the
                     // start of loadDeals; otherwise only the list is visible.
                     if(task.getResult().size()==0){
                         emptyLayout.setVisibility(View.VISIBLE);
                     }else{
                         emptyLayout.setVisibility(View.GONE);
                     }
                 } else {
                     // Unsuccessful tasks swap the text and icon to the error message before
                     // showing the layout.
                     AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                     emptyLayout.setVisibility(View.VISIBLE);
                     Log.w("XXX", "Error getting documents.", task.getException());
                 }
             }
         });
    }

    /**
     * Only types 0, 1 and 2 open the detail screen; the type string is parsed as a decimal integer
     * for each comparison, and any other value leads to the update dialog.
     */
    @Override
    public void onDealClick(int position, Deal deal, ImageView image) {

            // other deal types require a newer app version
            if (Integer.parseInt(deal.getType()) == 0
                    || Integer.parseInt(deal.getType()) == 1
                    || Integer.parseInt(deal.getType()) == 2) {

                // Shared-element scene transitions and transition names exist only from API 21, so
                // older devices start the detail screen without the thumbnail animation.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The tapped thumbnail gets a fixed transition name, which the detail activity
                    // must give its matching view for the image to animate across.
                    image.setTransitionName("thumbnailTransition");
                    final Pair<View, String> sharedImage = Pair.create(image, image.getTransitionName());
                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedImage);

                    Intent i = new Intent(getActivity(),
                            DealDetailsScrollingActivity.class);
                    // The whole Deal travels as an extra under transition_item, so Deal must be a
                    // type an Intent extra accepts.
                    i.putExtra("transition_item", deal);
                    startActivity(i, options.toBundle());


                } else {
                    Intent i = new Intent(getActivity(),
                            DealDetailsScrollingActivity.class);
                    i.putExtra("transition_item", deal);
                    startActivity(i);
                }
            } else {
                // Cancelable, so a back press also closes the dialog without opening the store.
                new AlertDialog.Builder(getContext())
                        .setTitle("Update required")
                        .setMessage("You are using an outdated version of BbyToo. Please Update")
                        .setCancelable(true)

                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Opens the store first, then dismisses only while the host
                                // activity is not finishing; getContext is cast to Activity, so
                                // the fragment must be hosted by one.
                                AppUtils.openAppInStore(getContext());
                                if (!((Activity) getContext()).isFinishing()) {
                                        dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Same finishing check as the Update button, with no store launch.
                                if (!((Activity) getContext()).isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
            }


    }
}
