/*
 * Shows business pages as rows with a round logo, the page name and the category, and opens the
 * page screen when a row is tapped. Pages come in one at a time through addItem, and each tap
 * sends the tapped page to PageContainerActivity.
 */
package com.b.lanvora.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.activities.PageContainerActivity;
import com.b.lanvora.model.BusinessPage;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<BusinessPage> items;
    public Context ctx;

    public BusinessAdapter(Context context) {
        this.ctx = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_bussiness, parent, false);
        return new BusinessViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        BusinessViewHolder myViewHolder = (BusinessViewHolder) holder;
        myViewHolder.nameText.setText(items.get(position).pageName);
        myViewHolder.typeText.setText(items.get(position).category);

        // centerCrop with fit sizes the logo to the image view before cropping it.
        Picasso.get().load(items.get(position).logo).centerCrop().fit().into(myViewHolder.avatarView);

        // The listener keeps the position bound here and reads the page from items only when the
        // tap happens.
        myViewHolder.itemView.setOnClickListener(view -> openPageContainer(position, view));
    }

    public static class BusinessViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        CircleImageView avatarView;
        TextView nameText, typeText;

        public BusinessViewHolder(View view) {
            super(view);
            rootView = view;
            avatarView = view.findViewById(R.id.civ);
            nameText = view.findViewById(R.id.tvName);
            typeText = view.findViewById(R.id.tvType);

        }

    }

    public void addItem(BusinessPage businessPage) {
        items.add(businessPage);
        // notifyDataSetChanged rebinds every row, which also refreshes the positions that the
        // click listeners hold.
        notifyDataSetChanged();
    }

    private void openPageContainer(int position, View v) {
        Intent intent = new Intent(ctx, PageContainerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole page object goes in under the "my_page" key.
        intent.putExtra("my_page", items.get(position));
        ctx.startActivity(intent);
    }

}
