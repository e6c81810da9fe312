/*
 * Lists daily deal records with the deal's name and image, a message, and the day shown as two
 * formatted parts. The row's button routes by the deal's type: "0", "1" and "2" each open their
 * own credit activity with the whole record. Any other number brings up a blocking dialog that
 * sends the user to the app store.
 */
package com.b.lanvora.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.R;
import com.b.lanvora.activities.CreditActiveActivity;
import com.b.lanvora.activities.CreditActiveActivity1;
import com.b.lanvora.activities.CreditActiveActivity2;
import com.b.lanvora.model.DailyDeal;
import com.lanvora.utils.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WinRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<DailyDeal> items;
    public Context ctx;

    public WinRecordAdapter(Context context) {
        this.ctx = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_my_credits, parent, false);
        return new CreditViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final WinRecordAdapter.CreditViewHolder myViewHolder = (WinRecordAdapter.CreditViewHolder) holder;
        myViewHolder.titleText.setText(items.get(position).getDeal().getName());
        Picasso.get().load(items.get(position).getDeal().getImage()).into(myViewHolder.iconView);
        myViewHolder.messageText.setText(items.get(position).getMessage());
        // The same day is formatted twice, with styles 2 and 3, and the two results are joined by
        // " at ".
        myViewHolder.dateText.setText(AppUtils.formatDate(items.get(position).getDay(), 2) + " at " + AppUtils.formatDate(items.get(position).getDay(), 3));

        // The check reads the text just set, so an empty message hides the line, and the else
        // branch shows it again on a recycled row.
        if (myViewHolder.messageText.getText().toString().equals("")) {
            myViewHolder.messageText.setVisibility(View.GONE);
        }
        else myViewHolder.messageText.setVisibility(View.VISIBLE);

        // A new listener is set on each bind, replacing the one left from the row's earlier item.
        myViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // The type is text that is parsed as an int for each check, so it must hold a
                // number; "1" fails the first test and opens CreditActiveActivity1.
                if (Integer.parseInt(items.get(position).getDeal().getType()) == 0) {
                    intent = new Intent(ctx, CreditActiveActivity.class);
                    Bundle args = new Bundle();
                    // The whole DailyDeal travels as a Serializable extra under "value", the same
                    // key in all three branches.
                    args.putSerializable("value", items.get(position));
                    intent.putExtras(args);
                    ctx.startActivity(intent);

                } else if (Integer.parseInt(items.get(position).getDeal().getType()) == 1) {
                    intent = new Intent(ctx, CreditActiveActivity1.class);
                    Bundle args = new Bundle();
                    args.putSerializable("value", items.get(position));
                    intent.putExtras(args);
                    ctx.startActivity(intent);

                } else if (Integer.parseInt(items.get(position).getDeal().getType()) == 2) {
                    intent = new Intent(ctx, CreditActiveActivity2.class);
                    Bundle args = new Bundle();
                    args.putSerializable("value", items.get(position));
                    intent.putExtras(args);
                    ctx.startActivity(intent);

                }
                else {
                    // setCancelable(false) keeps the dialog up on back and outside taps, so only
                    // the Update button closes it.
                    new AlertDialog.Builder(ctx)
                            .setTitle("Update required")
                            .setMessage("You are using an outdated version of Dealbox. Please Update")
                            .setCancelable(false)
                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Opens the store listing first, then closes the dialog.
                                    AppUtils.openAppInStore(ctx);
                                    // The cast needs ctx to be an Activity; the dialog is
                                    // dismissed only while that activity is not finishing.
                                    if (!((Activity) ctx).isFinishing())
                                    {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                }
            }
        });

    }

    public static class CreditViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView iconView;
        TextView titleText, messageText;
        TextView dateText;
        FloatingActionButton actionButton;

        public CreditViewHolder(View view) {
            super(view);
            rootView = view;
            iconView = view.findViewById(R.id.iv);
            titleText = view.findViewById(R.id.tvName);
            actionButton = view.findViewById(R.id.fab);
            messageText = view.findViewById(R.id.tvMessage);
            dateText = view.findViewById(R.id.tvDate);

        }

    }

    /**
     * Appends one record and redraws every row.
     */
    public void addItem(DailyDeal businessPage) {
        items.add(businessPage);
        notifyDataSetChanged();
    }

}
