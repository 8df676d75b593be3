/*
 * Binds a list of DrawerMenu entries to drawer rows, reusing recycled row views. Each getView sets
 * every variable part of a row: icon, title, background and the upgrade button. A recycled row
 * therefore never keeps another entry's state. The selected position and the MA_BInfo status are
 * read at bind time, so the list must be redrawn, e.g. with notifyDataSetChanged, to show a change
 * in either.
 */
package com.zalrerel.masterbox;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.sdk.objects.MA_BInfo;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.PlusVersion;

import java.util.ArrayList;

/**
 * Drawer rows: icon and title of each DrawerMenu entry. The row at HomeActivity.selectedMenuPosition
 * is highlighted; the upgrade row carries a button that asks PlusVersion to open billing.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    private static final String tag = "NavigationDrawerAdapter";
    private Context mContext;
    private PlusVersion mPlusVersion;
    /**
     * Kept as given, not copied, so changes to the caller's list show after the next redraw.
     */
    private ArrayList<DrawerMenu> mMenus;

    public NavigationDrawerAdapter(Context context, PlusVersion plusVersion, ArrayList<DrawerMenu> menus) {
        mContext = context;
        mPlusVersion = plusVersion;
        mMenus = menus;
    }

    @Override
    public int getCount() {
        // A null list gives an empty drawer instead of failing.
        return mMenus == null ? 0 : mMenus.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check, so callers must pass a position below getCount.
        return mMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so item-click ids equal positions.
        return position;
    }

    /**************************************************************************************
     ************************************ getView ******************************************
     **************************************************************************************/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row gets the parent's layout
            // params; recycled views skip this step.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_drawer, parent, false);
        }
        DrawerMenu menu = mMenus.get(position);
        // The views are looked up on every bind, since no holder caches them.
        ImageView icon = convertView.findViewById(R.id.image_menu_icon);
        TextView title = convertView.findViewById(R.id.text_menu_title);
        Button upgrade = convertView.findViewById(R.id.button_upgrade);
        icon.setImageResource(menu.getIconResource());
        title.setText(menu.getTitle());
        // The selected entry is highlighted; recycled rows get their background reset.
        if (position == HomeActivity.selectedMenuPosition) {
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selected_backgroud));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Only the upgrade row shows the button, and only while billing is not active.
        if (menu.getId() == DrawerMenu.UPGRADE_TO_PREMIUM && !MA_BInfo.getBStatus(mContext)) {
            upgrade.setVisibility(View.VISIBLE);
            upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPlusVersion is read at click time, so the host passed to the constructor
                    // handles every upgrade click.
                    mPlusVersion.clickOnAdvance();
                }
            });
        } else {
            upgrade.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled upgrade row's action off rows where the
            // button is hidden.
            upgrade.setOnClickListener(null);
        }
        return convertView;
    }
}
