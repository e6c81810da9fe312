/*
 * Fills each campaign row by looking its views up by id on every bind instead of keeping them in
 * the holder. setCampaigns swaps in the whole list and redraws, and the status number picks the
 * label and its colour. Each row gets one shared listener that does nothing.
 */
package com.b.lanvora.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.AppIds;
import com.b.lanvora.R;
import com.b.lanvora.model.Campaign;
import com.lanvora.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists campaigns with date, message, price, impression counts and a coloured status.
 */
public final class CampaignAdapter extends RecyclerView.Adapter {

    /**
     * Replaced as a whole by setCampaigns, which keeps the caller's list itself rather than a
     * copy.
     */
    private ArrayList<Campaign> campaigns;
    /**
     * Used only to resolve the status colours.
     */
    private final Context context;

    public static final class CampaignViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        public CampaignViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }

    public CampaignAdapter(Context context) {
        super();
        this.context = context;
        campaigns = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createCampaignViewHolder, so any change to row creation belongs there.
        return createCampaignViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCampaignViewHolder is the only source of holders.
        bindCampaign((CampaignViewHolder) holder, position);

    }

    public void bindCampaign(CampaignViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(AppIds.Id.ivImage)).setScaleType(AppUtils.scaleTypeFromName(campaigns.get(position).scaleType));
        Picasso picasso = Picasso.get();
        picasso.load(campaigns.get(position).image)
                .into((ImageView) holder.itemView.findViewById(AppIds.Id.ivImage));
        // Setting the shared no-op listener replaces whatever listener the recycled row had
        // before.
        NoOpClickListener mSharedElementListner = NoOpClickListener.INSTANCE;
        holder.itemView.setOnClickListener(mSharedElementListner);

        ((TextView) holder.itemView.findViewById(AppIds.Id.tvDate)).setText(AppUtils.formatDate(campaigns.get(position).createdDate, 1));
        ((TextView) holder.itemView.findViewById(AppIds.Id.tvMesssage)).setText(campaigns.get(position).message);
        ((TextView) holder.itemView.findViewById(AppIds.Id.tvPrice)).setText("₹ "+campaigns.get(position).price);
        ((TextView) holder.itemView.findViewById(AppIds.Id.tvEstImp)).setText(campaigns.get(position).analytics.targetImpression.longValue()+"+");
        // Current impressions are the progress value times the target, cut to an int: a progress
        // of 0.25 on a target of 5000 gives 1250. The estimate above shows the target as a whole
        // number followed by "+", such as "5000+".
        int impressions = (int) (campaigns.get(position).analytics.progressImpression * campaigns.get(position).analytics.targetImpression);
        ((TextView) holder.itemView.findViewById(AppIds.Id.tvCurrentImp)).setText(String.valueOf(impressions));

        // status is nullable and only 0 to 3 are handled. For null or any other value, this bind
        // clears the status text a recycled row may still show.
        if (campaigns.get(position).status != null && campaigns.get(position).status==0 ){
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setText("Pending");
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setTextColor(ContextCompat.getColor(context,R.color.t3));

        }else if (campaigns.get(position).status != null && campaigns.get(position).status==1 ){
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setText("Active");
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setTextColor(ContextCompat.getColor(context,R.color.green));

        }else if (campaigns.get(position).status != null && campaigns.get(position).status==2 ){
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setText("Completed");
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setTextColor(ContextCompat.getColor(context,R.color.blue));

        }else if(campaigns.get(position).status != null && campaigns.get(position).status==3 ){
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setText("Error");
            ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setTextColor(ContextCompat.getColor(context,R.color.red_900));

        }
        else ((TextView) holder.itemView.findViewById(AppIds.Id.tvStatus)).setText("");


    }

    /**
     * notifyDataSetChanged redraws every row from the new list.
     */
    public final void setCampaigns(ArrayList<Campaign> campaign) {
        campaigns = campaign;
        notifyDataSetChanged();
    }


    /**
     * Every row uses rv_mycampaign; viewType is not read.
     */
    public CampaignViewHolder createCampaignViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_mycampaign, parent, false);
        return new CampaignViewHolder(view);
    }

    /**
     * A single stateless listener whose onClick does nothing, shared by every row through
     * INSTANCE.
     */
    static final class NoOpClickListener implements View.OnClickListener {
        public static final NoOpClickListener INSTANCE = new NoOpClickListener();

        @Override
        public final void onClick(View view) {

        }
    }
}
