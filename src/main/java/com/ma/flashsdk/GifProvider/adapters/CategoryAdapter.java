/*
 * Binds a list of categories to tiles in a RecyclerView, each labelled with the category name and
 * given a random background color. The constructor stores the list in a static field shared by
 * every instance, so binding and counting read whichever list was passed most recently. A tap on a
 * tile's label hands that category to the supplied listener.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ma.flashsdk.GifProvider.models.Category;
import com.ma.flashsdk.R;

import java.util.ArrayList;
import java.util.Random;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * There is one generator per adapter, and colors are drawn again on every bind, so a tile that
     * is rebound while scrolling gets a new color.
     */
    private final Random mRandom;
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Because this field is static, constructing another CategoryAdapter replaces the list seen by
     * all existing instances.
     */
    public static ArrayList<Category> categories;


    public CategoryAdapter(ArrayList<Category> allCategories, Context context, OnItemClickListener listener) {
        mContext = context;
        categories = allCategories;
        this.listener = listener;
        mRandom = new Random();
    }


    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, final int position) {

        // The empty-string prefix turns a null name into the text "null" instead of passing null
        // to setText.
        holder.textviewCategory.setText("" + categories.get(position).getName());

        // Only the text view takes taps; the rest of the tile has no listener.
        holder.textviewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(categories.get(position));
            }
        });


        try {
            // Alpha is fixed at 255, so the color is fully opaque. nextInt(256) yields 0 to 255
            // per channel, for example argb(255, 12, 200, 7).
            int pickedColor = Color.argb(255, mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256));
            holder.layoutMain.setBackgroundColor(pickedColor);

        } catch (Exception e) {
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textviewCategory;
        private RelativeLayout layoutMain;


        public ViewHolder(View view) {
            super(view);

            textviewCategory = view.findViewById(R.id.textview_category);
            layoutMain = view.findViewById(R.id.layout_main);

        }
    }


    public interface OnItemClickListener {
        void onItemClick(Category category);
    }

}
