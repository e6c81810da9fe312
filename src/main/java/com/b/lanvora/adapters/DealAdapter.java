/*
 * Shows deals as rows with a name, date, image and an optional coin label, and reports taps to the
 * OnDealClickListener given at construction. Each bind names the image view after the deal id and
 * hands that view to the listener, so the receiver can use it as a shared element in a transition.
 * Items are appended one by one through addItem or emptied with clear.
 */
package com.b.lanvora.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.model.DealEntry;
import com.lanvora.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null, since every tap calls it directly.
     */
    private OnDealClickListener listener;
    public List<DealEntry> items;
    public Context ctx;

    public DealAdapter(Context context, OnDealClickListener listener) {
        this.ctx = context;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_deal, parent, false);
        return new DealAdapter.DealViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        DealViewHolder myViewHolder = (DealViewHolder) holder;
        myViewHolder.nameText.setText(items.get(position).getDeal().getName());
        myViewHolder.dateText.setText(AppUtils.formatDate(items.get(position).getDeal().getDate(), 1));

        Picasso.get()
                .load(items.get(position).getDeal().getImage())
                .into(myViewHolder.imageView);

        // The deal id becomes the image's transition name, so two rows with the same id would
        // share one name.
        ViewCompat.setTransitionName(myViewHolder.imageView, items.get(position).getDeal().getDealId());
        // The lambda keeps both the holder and the position bound here, and onItemImageClick uses
        // each of them.
        myViewHolder.rootView.setOnClickListener(view -> onItemImageClick(holder, position, myViewHolder, view));

        // The coin label appears only when the coin type is non-empty; getPromotion() must not return
        // null here. The type "semi_coin" adds a "Free / " prefix, so an amount of 50 shows "Free
        // / 50". Other types show the amount alone.
        if(!AppUtils.isNullOrEmpty(items.get(position).getDeal().getPromotion().getType())){
            if(items.get(position).getDeal().getPromotion().getType().equals("semi_coin")){
                myViewHolder.coinText.setText("Free / "+items.get(position).getDeal().getPromotion().getCount());
            }else
                myViewHolder.coinText.setText(String.valueOf(items.get(position).getDeal().getPromotion().getCount()));

            // Both branches set the visibility, so a recycled row never keeps the coin label of an
            // earlier deal.
            myViewHolder.coinLayout.setVisibility(View.VISIBLE);
        }
        else myViewHolder.coinLayout.setVisibility(View.GONE);

    }

    /**
     * The listener receives the holder's current adapter position, while the deal is read using
     * the position captured at bind time.
     */
    private void onItemImageClick(RecyclerView.ViewHolder holder, int position, DealViewHolder myViewHolder, View v) {
        listener.onDealClick(holder.getAdapterPosition(), items.get(position).getDeal(), myViewHolder.imageView);
    }

    public static class DealViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameText, dateText;
        ImageView imageView;
        TextView coinText;
        LinearLayout coinLayout;

        public DealViewHolder(View view) {
            super(view);
            rootView = view;
            dateText = view.findViewById(R.id.tvDate);
            imageView = view.findViewById(R.id.imageView);
            nameText = view.findViewById(R.id.tvName);
            coinText = view.findViewById(R.id.tvCoin);
            coinLayout = view.findViewById(R.id.llCoin);
        }

    }

    /**
     * Each add redraws every row through notifyDataSetChanged.
     */
    public void addItem(DealEntry businessPage) {
        items.add(businessPage);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, so the list then shows no rows.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

}
