/*
 * Runs a two-step sign-in in which the Facebook access token becomes a Firebase credential. The
 * button shows the inherited progress dialog and opens the Facebook login. The result returns
 * through onActivityResult to the callback manager, whose success callback signs into Firebase.
 * loadUser then reads app_users/{uid}, writing default fields first if the document is absent.
 * saveAndOpenHome stores the user, marks the session logged in, opens Home and closes this screen.
 * Both Facebook failure callbacks, and a failed Firebase sign-in, dismiss the dialog.
 */
package com.b.lanvora;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.b.lanvora.activities.HomeActivity;
import com.b.lanvora.activities.MyBaseActivity;
import com.b.lanvora.model.AppReference;
import com.b.lanvora.model.Merchant;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.PreferenceStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with Facebook, then with Firebase through the Facebook token. The user's app_users
 * document is read, or made on the first sign-in, and saved as the current user before Home opens.
 */
public class FacebookAuthActivity extends MyBaseActivity {

    /**
     * Created in onCreate; it must exist before any onActivityResult, which forwards every result
     * to it.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_auth);
        callbackManager = CallbackManager.Factory.create();
        // The Facebook SDK delivers the login outcome to this callback once callbackManager
        // receives the activity result.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signInToFirebase(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login closes the dialog without a message.
                progressDialog.dismiss();
            }

            @Override
            public void onError(FacebookException error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Facebook login failed", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btnFacebook).setOnClickListener(this::login);
    }

    private void login(View view) {
        progressDialog.setMessage("Signing in. please wait...");
        progressDialog.show();
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the callbacks registered in onCreate would run and the
        // dialog would stay open.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void signInToFirebase(String token) {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(token))
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        loadUser(task.getResult().getUser());
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Sign in failed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadUser(FirebaseUser firebaseUser) {
        DocumentReference userDoc = FirebaseFirestore.getInstance().collection("app_users").document(firebaseUser.getUid());
        userDoc.get().addOnSuccessListener(doc -> {
            if (doc.exists()) {
                saveAndOpenHome(doc);
                return;
            }
            // A first sign-in stores the Firebase profile's display name and photo, with an empty
            // phone number.
            Map<String, Object> user = new HashMap<>();
            user.put("user_name", firebaseUser.getDisplayName());
            user.put("image", String.valueOf(firebaseUser.getPhotoUrl()));
            user.put("phone_number", "");
            // After the write, the document is read back, so new and returning users reach
            // saveAndOpenHome through the same snapshot path.
            userDoc.set(user).addOnSuccessListener(done ->
                    userDoc.get().addOnSuccessListener(this::saveAndOpenHome));
        });
    }

    private void saveAndOpenHome(DocumentSnapshot doc) {
        Merchant user = new Merchant();
        user.setId(doc.getId());
        user.setName(doc.getString("user_name"));
        user.setMobile(doc.getString("phone_number"));
        user.setImage(doc.getString("image"));
        AppReference reference = new AppReference();
        // Dotted paths read fields nested in the app_reference map; a document made by loadUser
        // has no such map, so these read null.
        reference.setShortLink(doc.getString("app_reference.short_link"));
        reference.setAppInstall(doc.getLong("app_reference.app_install"));
        reference.setCoin(doc.getLong("app_reference.coin"));
        user.setAppReference(reference);
        AppUtils.saveUser(this, user);
        // The new instance is not kept; it is created just before the static setLoggedIn call.
        new PreferenceStore(this);
        PreferenceStore.setLoggedIn(true);
        progressDialog.dismiss();
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the sign-in screen, so going back from Home does not return here.
        finish();
    }
}
