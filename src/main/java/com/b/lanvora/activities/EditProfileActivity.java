/*
 * Lets the signed-in user edit the name, phone number and picture of the user cached by
 * AppUtils.getUser, and writes the changes to that user's document in the Firestore "app_users"
 * collection. A tap on the pick view starts ImagePicker, whose callback previews a copied file and
 * records the picked path in imagePath. Saving checks the fields and then takes one of two paths.
 * With a picked image it uploads to Firebase Storage, fetches the download URL and passes it to
 * saveProfile; without one it calls saveProfile with null. After a successful write the cached
 * user is updated and saved back, and the screen finishes; one shared progress dialog spans this
 * chain.
 */
package com.b.lanvora.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.b.lanvora.R;
import com.b.lanvora.model.Merchant;
import com.b.lanvora.utils.imagepicker.UriPathResolver;
import com.b.lanvora.utils.imagepicker.FileCopier;
import com.b.lanvora.utils.imagepicker.ImagePicker;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.LayoutUtils;
import com.lanvora.utils.PreferenceStore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class EditProfileActivity extends MyBaseActivity {

    ImagePicker imagePicker;
    CircleImageView profileImage;

    TextInputEditText etName;
    TextInputEditText etPhoneNumber;
    FirebaseUser currentUser;

    Merchant userPrefs;
    /**
     * Path resolved from the last picked Uri, or null when nothing was picked; the save click uses
     * it to decide whether an upload runs first.
     */
    String imagePath;

    FirebaseFirestore firestore;
    /**
     * Set non-cancelable in onCreate; it is shown by uploadImage or saveProfile and dismissed on
     * each completion path and in onStop.
     */
    ProgressDialog progressDialog;

    private StorageReference storageRef;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to the picker so that a chosen image can reach showPickedImage
        // through the listener set in onCreate.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Edit Profile");
        currentUser=FirebaseAuth.getInstance().getCurrentUser();
        storageRef= FirebaseStorage.getInstance().getReference();

        // The cached user supplies the document id used in saveProfile and the values first shown
        // in the fields; it is changed and saved again only after a successful write.
        userPrefs= AppUtils.getUser(this);

        firestore= FirebaseFirestore.getInstance();

        etName=findViewById(R.id.etName);
        etPhoneNumber=findViewById(R.id.etPhoneNumber);
        profileImage=findViewById(R.id.iv);

        progressDialog=AppUtils.createLoadingDialog(this);
        progressDialog.setCancelable(false);



        FirebaseUser user=currentUser;
        imagePicker=new ImagePicker(this);
        imagePicker.setImagePickListener((bitmap, uri, index) -> showPickedImage(bitmap,uri,index));
        View ivPick=findViewById(R.id.ivPick);
        AppUtils.setButtonZoomTouch(this,ivPick);
        ivPick.setOnClickListener(view -> openImagePicker(view));



        Button btnSave=findViewById(R.id.btnSave);
        btnSave.setText("Save");
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks run in order: a non-empty name, then a phone matching Patterns.PHONE; the
                // first failure shows a snackbar and stops. A name of only spaces is not empty, so
                // it passes.
                if(!etName.getText().toString().equals("")) {
                    if(Patterns.PHONE.matcher(etPhoneNumber.getText()).matches()) {
                        // With a picked image, the upload runs only when the connectivity check
                        // passes; without one, the text fields are saved at once and the stored
                        // image is left unchanged.
                        if(imagePath != null) {
                            if(LayoutUtils.checkInternetConnection(EditProfileActivity.this,view)) {
                                uploadImage();
                            }
                        }
                        else {
                            saveProfile((Uri) null);
                        }
                    }
                    else{
                        Snackbar.make(view,"Please enter a valid phone number",Snackbar.LENGTH_LONG).show();
                    }
                }
                else {
                    Snackbar.make(view,"Please enter name",Snackbar.LENGTH_LONG).show();
                }
            }
        });


        etName.setText(userPrefs.getName());
        etPhoneNumber.setText(userPrefs.getMobile());
        // Shows the cached image URL; on any load error a fixed default image URL is loaded
        // instead.
        Picasso.get().load(userPrefs.getImage()).centerCrop().fit().into(profileImage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/app_users%2Fno_image.png?alt=media&token=YOUR_STORAGE_TOKEN")
                        .fit().into(profileImage);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the picker, which asked for them.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openImagePicker(View v) {
        imagePicker.pickImage(0);
    }

    private void showPickedImage(Bitmap bitmap, Uri uri, int requestCode) {
        try {
            File file;
            // Resolves the Uri to a file path, copies that file and previews the copy. imagePath
            // keeps the resolved original path, which uploadImage copies again before uploading. A
            // URISyntaxException skips both the preview and imagePath, so an earlier pick stays in
            // effect.
            file = FileCopier.copy(new File(UriPathResolver.getPath(this,uri)),EditProfileActivity.this);

            Picasso.get().load(file).centerCrop().fit().into(profileImage, new Callback() {
                @Override
                public void onSuccess() {


                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/app_users%2Fno_image.png?alt=media&token=YOUR_STORAGE_TOKEN")
                            .fit().into(profileImage);

                }
            });
            imagePath=UriPathResolver.getPath(this,uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes a dialog still showing when the screen stops, for example while an upload is
        // running; the later callbacks call dismiss again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }




    private void uploadImage() {

        if(imagePath!=null) {
            progressDialog.setMessage("Updating profile. please wait...");
            progressDialog.show();
            // Uploads a compressed copy. The object name joins "app_users/", currentUser.getUid() and
            // the file name with no separator. For a file "p.jpg" it is "app_users/" + that value
            // + "p.jpg".
            Uri file = Uri.fromFile(FileCopier.copy(new File(imagePath), getApplicationContext()));

            final StorageReference fileRef = storageRef.child("app_users/" + currentUser.getUid() + file.getLastPathSegment());
            // The continuation turns a finished upload into a download-URL task, or rethrows the
            // upload error so the chained task fails. onUploadResult then receives either the URL
            // or that failure.
            fileRef.putFile(file).continueWithTask(urlTask -> getDownloadUrlOrThrow(fileRef, urlTask)).addOnCompleteListener(this::onUploadResult);
        }
        else{
            saveProfile((Uri)null);
        }




    }


    /**
     * On failure only the dialog is closed; no message is shown, and imagePath is kept so that
     * another Save retries the upload.
     */
    private void onUploadResult(Task<Uri> task) {
        if (task.isSuccessful()) {
            saveProfile(task.getResult());
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Static so it holds no reference to the activity; the reference is passed in because the
     * upload task alone does not supply the URL.
     */
    private static Task<Uri> getDownloadUrlOrThrow(final StorageReference ref, Task<?> task) throws Exception {
        if (task.isSuccessful()) {

            return ref.getDownloadUrl();
        } else {

            throw task.getException();
        }
    }

    private void saveProfile(Uri imageUri){

        // After an upload, uploadImage has already shown the dialog, so it is shown here only on
        // the path with no image.
        if(imageUri==null){
            progressDialog.setMessage("Updating profile. please wait...");
            progressDialog.show();
        }

        Map<String, Object> updates = new HashMap<>();
        updates.put("user_name", etName.getText().toString());
        updates.put("phone_number", etPhoneNumber.getText().toString());


        // The image field is written only when an upload produced a URL, so a save with text only
        // keeps the stored image.
        if(imageUri!=null)
            updates.put("image", imageUri.toString());

        // Firestore update fails, and does not create the document, when no document has that id;
        // the failure listener below then handles it.
        firestore.collection("app_users").document(userPrefs.getId())
                .update(updates)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        progressDialog.dismiss();
                        // PreferenceStore is constructed before its static setter is called.
                        new PreferenceStore(EditProfileActivity.this);
                        PreferenceStore.setLoggedIn(true);
                        if(imageUri!=null)
                        userPrefs.setImage(imageUri.toString());
                        // The cached user gets the new name and phone and, after an upload, the
                        // new image.
                        userPrefs.setName(etName.getText().toString());
                        userPrefs.setMobile(etPhoneNumber.getText().toString());

                        Toast.makeText(getApplicationContext(),"Profile updated",Toast.LENGTH_SHORT).show();
                        AppUtils.saveUser(EditProfileActivity.this,userPrefs);

                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The dialog is closed and a warning logged; the screen stays open with
                        // the user's edits.
                        progressDialog.dismiss();
                        Log.w("XXX", "Error adding document", e);
                    }
                });

    }
}
