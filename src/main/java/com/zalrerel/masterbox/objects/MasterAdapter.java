/*
 * Shows a list of MasterData items in a RecyclerView, one list_item_content row each, with the
 * title, a thumbnail loaded through Glide and, in type 0, a play icon and a duration. Tapping a
 * row starts WebviewActivity with the item's content as the "link" extra. The adapter keeps the
 * caller's list by reference and needs a Context that is an Activity for the click to work.
 */
package com.zalrerel.masterbox.objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.mob.sdk.utilities.Logcat;
import com.zalrerel.masterbox.R;
import com.zalrerel.masterbox.WebviewActivity;

import java.util.ArrayList;

public class MasterAdapter extends RecyclerView.Adapter<MasterAdapter.ViewHolder> {

    ArrayList<MasterData> mGameList;
    private Context mContext;
    /**
     * 0 shows the play icon and duration; any other value hides both.
     */
    private int mType=1;

    public MasterAdapter(ArrayList<MasterData> games , Context context ,int type){
        mGameList = games;
        mContext= context;
        mType=type;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageViewGame;
        public ImageView mImageViewPlay;
        public TextView mTextGameName,mTextViewDuration;
        public RelativeLayout mLayoutMain;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageViewGame = itemView.findViewById(R.id.image_game);
            mImageViewPlay = itemView.findViewById(R.id.image_play);
            mTextGameName = itemView.findViewById(R.id.text_game_name);
           mTextViewDuration = itemView.findViewById(R.id.text_duration);
            mLayoutMain = itemView.findViewById(R.id.layout_main);
        }
    }

    @Override
    public MasterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_content, parent, false);

        return new MasterAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(MasterAdapter.ViewHolder holder, final int position) {

        holder.mTextGameName.setText(mGameList.get(position).getTitle());
        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // the state of an earlier row.
        if (mType==0){
            holder.mImageViewPlay.setVisibility(View.VISIBLE);
            holder.mTextViewDuration.setVisibility(View.VISIBLE);
            try {
                holder.mTextViewDuration.setText(mGameList.get(position).getDuration());
            }catch (Exception e){}
        }else {
            holder.mImageViewPlay.setVisibility(View.GONE);
            holder.mTextViewDuration.setVisibility(View.GONE);
        }

        // If building the request throws, for example for a URL that GlideUrl rejects, the catch
        // loads the bundled placeholder drawable instead, so the image view is still filled.
        try {
            String url=mGameList.get(position).getThumbnail();
            Glide.with(mContext)
                    .asBitmap()
                    .load(new GlideUrl(url))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.service_1133)
                            .error(R.drawable.service_1133))
                    .into(holder.mImageViewGame);

        }catch (Exception e){
            Glide.with(mContext)
                    .asBitmap()
                    .load(R.drawable.service_1133)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.service_1133)
                            .error(R.drawable.service_1133))
                    .into(holder.mImageViewGame);
        }

        // The listener reads the item at the position captured at bind time, and the cast below
        // needs mContext to be an Activity or the click throws.
        holder.mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logcat.e("Adapter ","OnClick");
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("link",mGameList.get(position).getContent());
                ((Activity)mContext).startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mGameList.size();
    }
}
