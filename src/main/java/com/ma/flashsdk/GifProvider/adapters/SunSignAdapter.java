/*
 * Lists sun signs as circular icons with titles and forwards a tap on an icon to a listener. Icons
 * are drawable resource ids loaded through Glide. The list is kept in a static field, so the most
 * recently constructed adapter sets what all instances display.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ma.flashsdk.GifProvider.models.SunSign;
import com.ma.flashsdk.R;

import java.util.ArrayList;

public class SunSignAdapter extends RecyclerView.Adapter<SunSignAdapter.ViewHolder> {

    private OnItemClickListener listener;
    /**
     * This field is static and replaced by each constructor call, so all instances share it.
     */
    public static ArrayList<SunSign> sunSigns;
    private Context mContext;


    public SunSignAdapter(ArrayList<SunSign> allSigns, Context context, OnItemClickListener listener) {
        mContext = context;
        sunSigns = allSigns;
        this.listener = listener;
    }


    @Override
    public SunSignAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sunsigns, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SunSignAdapter.ViewHolder holder, final int position) {

        Glide.with(mContext)
                .load(Integer.valueOf(sunSigns.get(position).getResIcon()))
                .apply(new RequestOptions().circleCrop())
                .into(holder.imageviewSunSign);


        holder.textViewName.setText(sunSigns.get(position).getTitle());

        // Only the icon reacts to taps; the title text has no click listener.
        holder.imageviewSunSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               listener.onItemClick(sunSigns.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return sunSigns.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageviewSunSign;
        private TextView textViewName;


        public ViewHolder(View view) {
            super(view);
            imageviewSunSign = view.findViewById(R.id.imageview_sunsign);
            textViewName = view.findViewById(R.id.textview_name);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(SunSign sunSign);
    }

}
