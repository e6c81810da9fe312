/*
 * Shows gallery images in rows and forwards a tap, with the tapped item and its image view, to a
 * listener set through setClickListener. Items go on the end with addGallery or on the front with
 * prependGallery, and each change redraws every row.
 */
package com.b.lanvora.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.b.lanvora.AppIds;
import com.b.lanvora.R;
import com.b.lanvora.model.Info;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class GalleryAdapter extends RecyclerView.Adapter {

    private final ArrayList<Info> galleries;
    /**
     * Read at tap time, not at bind time, so it can be set after rows are bound, but it must be
     * set before the first tap.
     */
    public OnGalleryClickListener clickListener;
    private final Context context;

    public static final class GalleryViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;

        public GalleryViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }

    public interface OnGalleryClickListener {
        void onGalleryClick(Info gallery, ImageView ivImage);
    }

    public GalleryAdapter(Context context) {
        super();
        this.context = context;
        galleries = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGalleryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGallery((GalleryViewHolder) holder, position);
    }

    public void bindGallery(GalleryViewHolder holder, int position) {
        Picasso picasso = Picasso.get();
        // The image view is found by id on every bind rather than kept in the holder.
        picasso.load(galleries.get(position).getImage())
                .into((ImageView) holder.itemView.findViewById(AppIds.Id.ivImage));

        holder.itemView.setOnClickListener(view -> {
            // The image view is looked up again on tap, so the listener gets the view that is
            // currently in this row.
            GalleryAdapter.this.getClickListener().onGalleryClick( galleries.get(position),(ImageView) holder.itemView.findViewById(AppIds.Id.ivImage));
        });


    }

    public final OnGalleryClickListener getClickListener() {
        OnGalleryClickListener mSharedElementListner = clickListener;
        return mSharedElementListner;
    }

    public final void setClickListener(OnGalleryClickListener mSharedElementListner_param) {
        clickListener = mSharedElementListner_param;
    }

    public final void addGallery(Info gallery) {
        galleries.add(gallery);
        notifyDataSetChanged();
    }

    public final void prependGallery(Info gallery) {
        // Inserting at index 0 moves every earlier item down one place, so all positions change
        // and every row is redrawn.
        galleries.add(0, gallery);
        notifyDataSetChanged();
    }

    /**
     * Every row uses rv_gallery; viewType is not read.
     */
    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_gallery, parent, false);
        return new GalleryViewHolder(view);
    }
}
