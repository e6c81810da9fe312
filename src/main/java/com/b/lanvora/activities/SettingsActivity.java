package com.b.lanvora.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.adapters.BusinessAdapter;
import com.b.lanvora.model.BusinessPage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.DocumentMapper;
import com.lanvora.utils.PreferenceStore;

/**
 * Settings: edit profile, the user's business pages and a new one, notifications and the version.
 */
public class SettingsActivity extends MyBaseActivity {

    BusinessAdapter businessAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Settings");

        findViewById(R.id.tvEditProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, EditProfileActivity.class));
            }
        });

        findViewById(R.id.btnCreatePage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, PageContainerActivity.class));
            }
        });

        businessAdapter = new BusinessAdapter(this);
        RecyclerView rvPages = findViewById(R.id.rvPages);
        rvPages.setLayoutManager(new LinearLayoutManager(this));
        rvPages.setAdapter(businessAdapter);

        new PreferenceStore(this);
        SwitchCompat switchNotifications = findViewById(R.id.switchNotifications);
        switchNotifications.setChecked(PreferenceStore.isNotificationsEnabled());
        switchNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.setNotificationsEnabled(isChecked);
            }
        });

        AppUtils.setVersionText((TextView) findViewById(R.id.tvVersion));

        loadPages();
    }

    private void loadPages() {
        FirebaseFirestore.getInstance().collection("app_pages")
                .whereEqualTo("parent", FirebaseAuth.getInstance().getCurrentUser().getUid())
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot result) {
                        for (QueryDocumentSnapshot doc : result) {
                            BusinessPage page = DocumentMapper.pageFromDocument(doc);
                            page.id = doc.getId();
                            businessAdapter.addItem(page);
                        }
                    }
                });
    }
}
