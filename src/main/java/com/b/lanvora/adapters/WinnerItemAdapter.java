package com.b.lanvora.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.model.Deal;
import com.b.lanvora.model.Ticket;
import com.lanvora.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists draw results: each row shows the deal's image and name, the result date and the winning
 * ticket numbers.
 */
public class WinnerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Ticket> items;
    public Context ctx;

    public WinnerItemAdapter(Context context) {
        this.ctx = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_winner_item, parent, false);
        return new WinnerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        WinnerViewHolder myViewHolder = (WinnerViewHolder) holder;
        Ticket ticket = items.get(position);
        Deal deal = ticket.getDeal();

        myViewHolder.nameText.setText(deal == null ? "" : deal.getName());
        // The date is stored as "yyyy-MM-dd HH:mm:ss"; a missing date leaves the field empty.
        myViewHolder.dateText.setText(ticket.getCreatedDate() == null ? "" : AppUtils.formatDate(ticket.getCreatedDate(), 1));
        myViewHolder.ticketsText.setText(ticket.getTicketArray() == null ? "" : TextUtils.join(", ", ticket.getTicketArray()));

        if (deal != null && !AppUtils.isNullOrEmpty(deal.getImage())) {
            Picasso.get().load(deal.getImage()).fit().centerCrop().into(myViewHolder.imageView);
        }
    }

    public static class WinnerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameText, dateText, ticketsText;

        public WinnerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivImage);
            nameText = view.findViewById(R.id.tvName);
            dateText = view.findViewById(R.id.tvDate);
            ticketsText = view.findViewById(R.id.tvTickets);
        }

    }

    public void addItem(Ticket ticket) {
        items.add(ticket);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

}
