/*
 * Shows Wi-Fi networks with their name, frequency and a signal icon, and highlights the row whose
 * SSID equals the currently connected one. Unlike the other adapters in this package, it keeps its
 * list in an instance field. Each bind compares the SSID with Wifi.getCurrentConnectedSSID, maps
 * the strength text to one of four icons, and wires the whole row to the click listener.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ma.flashsdk.GifProvider.models.Wifi;
import com.ma.flashsdk.R;

import java.util.ArrayList;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private ArrayList<Wifi> wifiArrayList;
    private Context mContext;


    public WifiListAdapter(ArrayList<Wifi> allWifis, Context context, OnItemClickListener listener) {
        mContext = context;
        wifiArrayList = allWifis;
        this.listener = listener;
    }


    @Override
    public WifiListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WifiListAdapter.ViewHolder holder, final int position) {


        try {
            // This is an exact string comparison. Any exception raised in this block, including
            // one from the lookup, is swallowed, and the row keeps whatever background the
            // recycled view already had.
            if (Wifi.getCurrentConnectedSSID(mContext).equals(wifiArrayList.get(position).getSSID())) {
                holder.mLayoutMain.setBackgroundColor(mContext.getResources().getColor(R.color.selected_backgroud));
            } else {
                // Resource 0 removes the background, so a recycled row that was highlighted
                // earlier loses the highlight.
                holder.mLayoutMain.setBackgroundResource(0);
            }
        } catch (Exception e) {}


        holder.textViewName.setText(wifiArrayList.get(position).getSSID());

        // The frequency value is appended directly after the string resource; no separator is
        // added here.
        holder.textViewFrequency.setText(mContext.getString(R.string.frequency) + wifiArrayList.get(position).getFrequency());

        holder.mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(wifiArrayList.get(position));
            }
        });

        // The icons run from strongest to weakest, matching the checks for Excellent, Good, Fair
        // and Poor below.
        Integer[] resIds = {R.drawable.ic_wifi_full, R.drawable.ic_wifi_3, R.drawable.ic_wifi_2, R.drawable.ic_wifi_1};

        // Checks run in order with contains, so text holding more than one keyword takes the first
        // match; for example, "Excellent" selects resIds[0]. Text that matches none leaves the
        // icon the recycled view already showed.
        if (wifiArrayList.get(position).getStrength().contains("Excellent")) {
            holder.imageviewWifi.setImageResource(resIds[0]);
        } else if (wifiArrayList.get(position).getStrength().contains("Good")) {
            holder.imageviewWifi.setImageResource(resIds[1]);
        } else if (wifiArrayList.get(position).getStrength().contains("Fair")) {
            holder.imageviewWifi.setImageResource(resIds[2]);
        } else if (wifiArrayList.get(position).getStrength().contains("Poor")) {
            holder.imageviewWifi.setImageResource(resIds[3]);
        }

    }

    @Override
    public int getItemCount() {
        return wifiArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageviewWifi;
        private TextView textViewName;
        private TextView textViewFrequency;
        private RelativeLayout mLayoutMain;


        public ViewHolder(View view) {
            super(view);
            imageviewWifi = view.findViewById(R.id.imageview_wifi);
            textViewName = view.findViewById(R.id.textview_name);
            textViewFrequency = view.findViewById(R.id.textview_frequency);
            mLayoutMain = view.findViewById(R.id.layout_main);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(Wifi wifi);
    }
}
