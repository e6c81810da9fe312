/*
 * Shows the signed-in user's profile. The cached Merchant from AppUtils is painted at once; then
 * the app_users document for the Firebase user is fetched, written over the cache, saved and drawn
 * again. Each id in that document's credit_array starts its own app_results query, and the rows it
 * returns are appended to the win list. The invite button shares the short link stored in the
 * cached user's AppReference; when none is stored, it builds a Firebase Dynamic Link, writes it to
 * Firestore and the cache, and then shares it. currentUser is the shared state: onViewCreated
 * reads it before loadProfile, onResume swaps in the latest cached copy, and invite reads it when
 * tapped.
 */
package com.b.lanvora.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.b.lanvora.CodeResultFragment;
import com.b.lanvora.R;
import com.b.lanvora.activities.SettingsActivity;
import com.b.lanvora.adapters.WinRecordAdapter;
import com.b.lanvora.model.AppReference;
import com.b.lanvora.model.DailyDeal;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.Merchant;
import com.b.lanvora.model.Shop;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.LayoutUtils;
import com.lanvora.utils.dialog.PrivateCodeDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * This fragment shows the user's profile, coins, installs and won rewards.
 */
public class ProfileFragment extends Fragment {

    /**
     * Working copy of the user: it starts from the AppUtils cache, is overwritten by the Firestore
     * load and is replaced in onResume. invite and saveShortLink read the link, image, name and id
     * from it.
     */
    Merchant currentUser;
    LinearLayout rootLayout;
    CircleImageView profileImage;
    TextView nameText;
    TextView numberText;
    TextView coinText;
    TextView installText;
    /**
     * One container serves both the no-rewards message and the error message; its text and icon
     * are rebound before each time it is shown.
     */
    LinearLayout emptyLayout;
    ProgressBar progressBar;
    /**
     * Spinner for the invite flow only; progressBar covers the profile load.
     */
    ProgressBar inviteProgressBar;

    FirebaseFirestore db;

    /**
     * Receives win records one at a time from loadWins; it is created once per view in
     * onViewCreated.
     */
    WinRecordAdapter winAdapter;

    /**
     * Factory that puts sectionNumber into the argument Bundle under the key section_number before
     * returning the new fragment.
     */
    public static ProfileFragment newInstance(int sectionNumber) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Rereads the cached user and redraws only the coin and install counters, showing 0 when a
     * count is null. coinText and installText are assigned in onViewCreated, so calling this
     * before the view exists throws a NullPointerException.
     */
    public void refreshCoins() {
        currentUser = AppUtils.getUser(getActivity());
        coinText.setText(currentUser.getAppReference().getCoin() == null ? "0" : String.valueOf(currentUser.getAppReference().getCoin()));
        installText.setText(currentUser.getAppReference().getAppInstall() == null ? "0" : String.valueOf(currentUser.getAppReference().getAppInstall()));
    }

    // region -- Life Cycle methods.

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        db = FirebaseFirestore.getInstance();

        rootLayout = v.findViewById(R.id.llRoot);
        profileImage = v.findViewById(R.id.civ_profile);
        nameText = v.findViewById(R.id.tvName);
        numberText = v.findViewById(R.id.tvNumber);
        emptyLayout = v.findViewById(R.id.ll);
        coinText = v.findViewById(R.id.tvCoin);
        installText = v.findViewById(R.id.tvInstall);
        progressBar = v.findViewById(R.id.progressBar);
        inviteProgressBar = v.findViewById(R.id.pb);

        v.findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invite();
            }
        });

        // Must be read before loadProfile below, which paints from this cached copy before
        // Firestore answers.
        currentUser = AppUtils.getUser(getActivity());

        LinearLayout layoutPrivateCode = v.findViewById(R.id.llPrivateCode);
        layoutPrivateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog hands back the entered code, and it is passed to CodeResultFragment
                // as typed, with no check here.
                PrivateCodeDialog codeDialog = new PrivateCodeDialog(getActivity(), new PrivateCodeDialog.OnCodeEntered() {
                    @Override
                    public void onCodeEntered(String code) {
                        CodeResultFragment codeFragment = CodeResultFragment.newInstance(code);
                        // Takes the first fragment the parent manager holds as the one to hide.
                        // Because of addToBackStack, Back pops the code screen and shows that
                        // fragment again.
                        Fragment currentFragment = getParentFragmentManager().getFragments().get(0);
                        // Hide the current fragment and stack the private code screen on top of it
                        getParentFragmentManager().beginTransaction().hide(currentFragment).add(R.id.container, codeFragment).addToBackStack(null).commit();
                    }
                });
                codeDialog.show();
            }
        });

        RecyclerView watchedRecycler = v.findViewById(R.id.rv_win);
        ImageButton ibHelp = v.findViewById(R.id.ibHelp);
        AppUtils.setButtonZoomTouch(getContext(), ibHelp);
        ibHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        watchedRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        winAdapter = new WinRecordAdapter(getActivity());
        watchedRecycler.setAdapter(winAdapter);
        watchedRecycler.setNestedScrollingEnabled(false);
        watchedRecycler.setItemAnimator(new DefaultItemAnimator());

        LayoutUtils.setupUI(getActivity(), v);

        // Runs last so every view, the adapter and db are set before the load and its callbacks
        // use them.
        loadProfile();

    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume this is usually the same cached data loadProfile just painted, so
        // neither branch below redraws. Later resumes pick up whatever the cache holds by then.
        final Merchant latestCurrentUser = AppUtils.getUser(getActivity());

        // Reloads the picture only when the cached URL changed, so returning to the page does not
        // fetch the same image again.
        if (!currentUser.getImage().equals(latestCurrentUser.getImage())) {
            Picasso.get().load(latestCurrentUser.getImage()).into(profileImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    // Fall back to the default image
                    Picasso.get().load("https://storage.example/app_users%2Fno_image.png?alt=media&token=STORAGE_TOKEN").fit().into(profileImage);
                }
            });
        }

        if (!currentUser.getName().equals(latestCurrentUser.getName())) {
            nameText.setText(latestCurrentUser.getName());
        }

        // Swapping in the fresh copy keeps invite and later comparisons working from the latest
        // cached values.
        currentUser = latestCurrentUser;

    }
    // endregion

    private void loadProfile() {
        // Binds the no-rewards text and icon up front so the empty view is ready, then hides it
        // until the load decides whether to show it.
        AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_no_credit_for_black_24dp, "You haven't won any rewards yet !");
        emptyLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        // Needs a signed-in user; its uid selects the Firestore document read below.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Paints the cached image, name, number and counters right away so the page is filled
        // before Firestore responds. The same fields are painted again from the fetched document.
        Picasso.get().load(currentUser.getImage()).into(profileImage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                // Fall back to the default image
                Picasso.get().load("https://storage.example/app_users%2Fno_image.png?alt=media&token=STORAGE_TOKEN").fit().into(profileImage);
            }
        });

        nameText.setText(currentUser.getName());
        numberText.setText(currentUser.getMobile());
        coinText.setText(currentUser.getAppReference().getCoin() == null ? "0" : String.valueOf(currentUser.getAppReference().getCoin()));
        installText.setText(currentUser.getAppReference().getAppInstall() == null ? "0" : String.valueOf(currentUser.getAppReference().getAppInstall()));

        // On a failed read, both this failure listener and the complete listener (with an
        // unsuccessful task) run, and both end in the same error state.
        db.collection("app_users").document(user.getUid()).get().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Nothing to show once the user has left this page
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                // Same detach guard as the failure listener; without it the view updates below
                // would run with no activity.
                if (getActivity() == null) return;

              progressBar.setVisibility(View.GONE);

                if (task.isSuccessful()) {
                    DocumentSnapshot doc = task.getResult();
                    Log.d( "XXXProfile", doc.getId() + " => " + doc.getData());

                    currentUser.setImage(doc.getString("image"));
                    currentUser.setId(doc.getId());
                    currentUser.setName(doc.getString("user_name"));
                    currentUser.setMobile(doc.getString("phone_number"));
                    // A fresh AppReference replaces the old one, so only these three fields
                    // survive. The dotted names read nested fields of the app_reference map, and
                    // getLong yields null for a missing count, which the text setters show as 0.
                    AppReference reference = new AppReference();
                    reference.setShortLink(doc.getString("app_reference.short_link"));
                    reference.setAppInstall(doc.getLong("app_reference.app_install"));
                    reference.setCoin(doc.getLong("app_reference.coin"));
                    currentUser.setAppReference(reference);

                    // Saving before redrawing means refreshCoins and onResume later read these
                    // fetched values.
                    AppUtils.saveUser(getActivity(), currentUser);

                    Picasso.get().load(currentUser.getImage()).into(profileImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // Fall back to the default image
                            Picasso.get().load("https://storage.example/app_users%2Fno_image.png?alt=media&token=STORAGE_TOKEN").fit().into(profileImage);
                        }
                    });

                    nameText.setText(currentUser.getName());
                    numberText.setText(currentUser.getMobile());
                    coinText.setText(currentUser.getAppReference().getCoin() == null ? "0" : String.valueOf(currentUser.getAppReference().getCoin()));
                    installText.setText(currentUser.getAppReference().getAppInstall() == null ? "0" : String.valueOf(currentUser.getAppReference().getAppInstall()));

                    // Each credit id starts its own app_results query. The empty view depends only
                    // on whether the list has ids, not on what those queries find. For example, a
                    // credit_array of two ids hides the empty view even if neither query returns a
                    // row.
                    List<String> credits = (List<String>) doc.get("credit_array");
                    if (credits != null) {
                        for (String credit : credits) {
                            loadWins(credit);
                        }
                        if (credits.size() != 0) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    Log.w("XXX", "Error getting documents.", task.getException());
                    AppUtils.bindTextAndIcon(getContext(), emptyLayout, R.drawable.ic_error_outline_black_24dp, "Something went wrong");
                    emptyLayout.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * Finds results whose deal.deal_id equals creditId, newest createdDate first, and appends one
     * DailyDeal per document. Calls for different ids run at the same time and append as each
     * finishes, so the list is grouped per credit in completion order rather than in one overall
     * date order.
     */
    private void loadWins(final String creditId) {

            db.collection("app_results").whereEqualTo("deal.deal_id", creditId)
                    .orderBy("createdDate", Query.Direction.DESCENDING)
                    .get()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Log.d("XXXgetCreditDeatils", document.getId() + " => " + document.getData());
                                    DailyDeal record = new DailyDeal();
                                    Deal deal = new Deal();
                                    deal.setDealId(document.getString("deal.deal_id"));
                                    deal.setName(document.getString("deal.itemName"));
                                    deal.setPrice(document.getString("deal.price"));
                                    deal.setImage(document.getString("deal.image"));
                                    deal.setExpiry(document.getString("deal.expiry"));
                                    deal.setTermsConditions((List<String>) document.get("deal.terms_conditions"));
                                    deal.setType(document.getString("deal.type"));
                                    deal.setDate(document.getString("day"));
                                    // Only type "1" deals get the deal.from fields copied into a
                                    // Shop, which is set as the draw source.
                                    if(deal.getType().equals("1")) {
                                        Shop shop = new Shop();
                                        shop.setShopName(document.getString("deal.from.name"));
                                        shop.setShopType(document.getString("deal.from.type"));
                                        shop.setLocation(document.getString("deal.from.location"));
                                        shop.setShopIcon(document.getString("deal.from.icon"));
                                        deal.setDrawFrom(shop);
                                    }
                                    // isAvailable is copied only when present, so otherwise the
                                    // record keeps its own default.
                                    if (document.getBoolean("isAvailable") != null) {
                                        record.setAvailable(document.getBoolean("isAvailable"));
                                    }
                                    record.setMessage(document.getString("message"));
                                    record.setDay(document.getString("day"));
                                    record.setTransactionStatus(document.getString("transaction_status"));
                                    record.setTicketArray((List<String>) document.get("ticket_array"));
                                    record.setDeal(deal);

                                    winAdapter.addItem(record);
                                }

                            } else {
                                Log.w("XXX", "Error getting documents.", task.getException());
                            }
                        }

                    });

        }


    // Shares the stored invite link, or creates and stores a new short link first.
    private void invite() {

        // Null and empty both count as no stored link; any other value is shared as it is, without
        // a network call.
        if (currentUser.getAppReference().getShortLink() == null || currentUser.getAppReference().getShortLink().equals("")) {
            // Animates the spinner appearing inside rootLayout.
            TransitionManager.beginDelayedTransition(rootLayout);
            inviteProgressBar.setVisibility(View.VISIBLE);

            // The inviter's uid is carried in the deep link's invitedby parameter.
            String invitedByUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            Uri link = Uri.parse("https://invite.example/?invitedby=" + invitedByUserId);

            // [START shorten_dynamic_link]
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(link)
                    .setDomainUriPrefix("https://links.example")
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.b.lanvora").build())
                    .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setImageUrl(Uri.parse(currentUser.getImage())).setTitle(currentUser.getName() + " inviting you").setDescription("Download GiftApp and win attractive gifts.").build())
                    .buildShortDynamicLink()
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            // The spinner stays visible until saveShortLink's Firestore write
                            // finishes, whether it succeeds or fails.
                            saveShortLink(shortDynamicLink);
                        }
                    })
                    .addOnFailureListener(e -> {
                        // Hides the spinner and tells the user. Nothing is stored, so the next tap
                        // tries again.
                        inviteProgressBar.setVisibility(View.GONE);
                        AppUtils.showSnackbar(rootLayout, "Could not make the invite link. Please try again");
                    });
            // [END shorten_dynamic_link]

        }
        else {
            AppUtils.shareText(getActivity(), currentUser.getAppReference().getShortLink(), null);
        }

    }

    private void saveShortLink(final ShortDynamicLink shortDynamicLink) {

        // Writes the link into the nested app_reference.short_link field of the user's document,
        // using the id that loadProfile stored on currentUser.
        db.collection("app_users").document(currentUser.getId()).update("app_reference.short_link", shortDynamicLink.getShortLink().toString())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        TransitionManager.beginDelayedTransition(rootLayout);
                        inviteProgressBar.setVisibility(View.GONE);
                        // Updating and saving the cache here makes the next invite take the
                        // share-only branch instead of building a new link.
                        currentUser.getAppReference().setShortLink(shortDynamicLink.getShortLink().toString());
                        AppUtils.saveUser(getActivity(), currentUser);
                        AppUtils.shareText(getActivity(), shortDynamicLink.getShortLink().toString(), null);
                    }
                })
                // Not stored, the link is still shared
                .addOnFailureListener(e -> {
                    // The cache keeps no link on this path, so the next invite builds a new short
                    // link.
                    inviteProgressBar.setVisibility(View.GONE);
                    AppUtils.shareText(getActivity(), shortDynamicLink.getShortLink().toString(), null);
                });

    }


}
