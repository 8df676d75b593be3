/*
 * Shows GIF files as images that Glide loads from each item's URL, and reports taps to a listener.
 * The row layout is chosen when view holders are created: the full-size item, unless the static
 * FlashType on GifListActivity is 3. Each row holds a progress bar that Glide's request listener
 * hides once the load ends, whether it succeeds or fails. The list sits in a static field, so a
 * newly constructed adapter changes what every instance binds and counts.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ma.flashsdk.GifProvider.GifListActivity;
import com.ma.flashsdk.GifProvider.models.GifFile;
import com.ma.flashsdk.R;

import java.util.ArrayList;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private Context mContext;
    /**
     * This field is static and reassigned by each constructor, so all instances share the latest
     * list.
     */
    public static ArrayList<GifFile> gifArrayList;


    public GifAdapter(ArrayList<GifFile> allGifs, Context context, OnItemClickListener listener) {
        mContext = context;
        gifArrayList = allGifs;
        this.listener = listener;
    }


    @Override
    public GifAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The full layout is inflated first and replaced when the type is 3. The check runs per
        // holder, so a later change to FlashType only affects holders created after that change.
        View gifItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_full, parent, false);
        // Flash type 3 uses the smaller grid item
        if (GifListActivity.FlashType == 3)
            gifItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif, parent, false);
        return new ViewHolder(gifItem);
    }

    @Override
    public void onBindViewHolder(GifAdapter.ViewHolder holder, final int position) {

        // Glide ties the request to mContext's lifecycle. Loading into an ImageView that already
        // has a request cancels the earlier one, so a recycled row does not end up with the
        // previous item's GIF.
        Glide.with(mContext)
                .load(gifArrayList.get(position).getGifURL())
                .apply(new RequestOptions().centerCrop())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false tells Glide the listener did not consume the failure, so
                        // Glide continues with its normal target handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide place the drawable into the ImageView;
                        // returning true would leave the view without it.
                        return false;
                    }
                })
                .into(holder.imageviewTenor);


        // Only the image takes taps, and it reports the item at the position captured when this
        // row was bound.
        holder.imageviewTenor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(gifArrayList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return gifArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageviewTenor;
        private ProgressBar progressBar;


        public ViewHolder(View view) {
            super(view);
            imageviewTenor = view.findViewById(R.id.it_iv_image);
            progressBar = view.findViewById(R.id.it_pb_loading);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GifFile gifFile);
    }
}
