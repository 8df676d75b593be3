/*
 * Hosts a navigation drawer whose entries depend on a server response, and swaps feature fragments
 * into one container as entries are chosen. onCreate starts CheckWidgetAvailability, which fetches
 * a JSON object in the background using service, device and optional country parameters. Its
 * onPostExecute assembles a home entry, then either widget entries (deeplink users) or organic
 * entries, then an upgrade entry, and stores them with DrawerMenu.setsDrawerMenuList. It then
 * posts setupNavigationDrawer, which builds the drawer toggle and calls setDrawerMenu to read that
 * stored list, turn a saved widget ID into a start position and open it. The drawer, list view,
 * adapter, selected position and title are public static, so other classes can reach them.
 */
package com.zalrerel.masterbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.ma.flashsdk.GifProvider.fragments.FlashFragment;
import com.ma.flashsdk.GifProvider.fragments.FlashPhotoEditorFragment;
import com.ma.flashsdk.GifProvider.fragments.FlashSunsignsFragment;
import com.ma.flashsdk.GifProvider.fragments.FlashWifiFragment;
import com.ma.flashsdk.Utilities.JSONParser;
import com.ma.flashsdk.celllocation.FlashCellLocationFragment;
import com.ma.flashsdk.hologram.FlashHologramFragment;
import com.ma.flashsdk.scale.FlashScaleFragment;
import com.ma.flashsdk.translate.FlashTranslatorFragment;
import com.ma.flashsdk.whatsappstrcikers.WhatsAppBasedCode.FlashWhatsAppStickerFragment;
import com.ma.flashsdk.xray.FlashXRayFragment;
import com.mob.sdk.MA_BActivity;
import com.mob.sdk.objects.MA_BInfo;
import com.mob.sdk.objectsToPost.MA_DeviceInfo;
import com.mob.sdk.utilities.Logcat;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.PlusVersion;
import com.zalrerel.masterbox.utility.Utility;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements PlusVersion {
    private static final String tag = "HomeActivity";
    /**
     * Index into mMenus of the entry shown last; onActivityResult reloads the screen only when
     * this is 0, the slot onPostExecute fills with the home entry.
     */
    public static int selectedMenuPosition;
    private Context mContext;
    private ArrayList<DrawerMenu> mMenus;
    private ActionBarDrawerToggle toggle;
    /**
     * Title of the current section; the drawer listener puts it back on close after showing the
     * app name while open.
     */
    public static String mActionBarTitle = "";
    /**
     * Assigned only in setupNavigationDrawer, so it is null until the widget request has finished;
     * onBackPressed checks for that, and toggleDrawer catches the resulting exception.
     */
    public static DrawerLayout drawer;
    public static ListView mListView;
    public static NavigationDrawerAdapter mAdapter;

    /**************************************************************************************
     ************************************ onCreate *****************************************
     **************************************************************************************/
    public static final int PAYMENT_BILLING_CODE = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = HomeActivity.this;
        // The drawer is not built here; setupNavigationDrawer runs only after the widget request
        // finishes in CheckWidgetAvailability.onPostExecute.
        new CheckWidgetAvailability().execute();
    }

    /**
     * Needs the list from DrawerMenu.setsDrawerMenuList to be stored already, because it ends in
     * setDrawerMenu, which reads that list.
     */
    public void setupNavigationDrawer() {
        setActionBarTitle(Utility.getAppName(mContext), true);
        drawer = findViewById(R.id.drawer_layout);
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                setActionBarTitle(mActionBarTitle, true);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                setActionBarTitle(Utility.getAppName(mContext), true);
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        // Makes the drawer icon match the drawer's current open or closed state.
        toggle.syncState();
        setDrawerMenu();
    }

    /**
     * Method will handle back press
     **/
    @Override
    public void onBackPressed() {
        // Before the drawer exists, back goes straight to the default handling.
        if (drawer != null && drawer.isDrawerOpen(mListView)) {
            drawer.closeDrawer(mListView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }


    public void setDrawerMenu() {
        mListView = findViewById(R.id.lst_menu_items);
        // mMenus holds the list that onPostExecute stored; navigateToHomeView indexes into it by
        // position.
        mMenus = DrawerMenu.getsDrawerMenuList();
        mAdapter = new NavigationDrawerAdapter(this, HomeActivity.this, mMenus);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The upgrade entry only logs: it neither navigates nor closes the drawer.
                if (mMenus.get(position).getId() == DrawerMenu.UPGRADE_TO_PREMIUM) {
                    Logcat.e("toggleDrawer", "DrawerMenu UPGRADE_TO_PREMIUM");
                } else {
                    navigateToHomeView(position, true);
                }
            }
        });
        // The stored widget ID arrives as a menu entry ID, and this loop turns it into a list
        // position for navigateToHomeView. If no entry matches (a flash ID without a Flash entry
        // included), position 0 (home) is used.
        boolean check = false;
        for (int i = 0; i < mMenus.size(); i++) {
            // Example: if the stored value equals the ID of the entry at index 3, the stored value
            // becomes 3 and the loop stops, so home view opens index 3.
            if (Utility.getWidgetID(HomeActivity.this) == mMenus.get(i).getId()) {
                Utility.setWidgetID(HomeActivity.this, i);
                check = true;
                break;
            } else if (Utility.getWidgetID(HomeActivity.this) == DrawerMenu.FLASH_KEYBOARD || Utility.getWidgetID(HomeActivity.this) == DrawerMenu.FLASH_SCREEN) {
                check = true;
                Utility.setWidgetID(HomeActivity.this, -1);
            }
        }
        // This compares against whatever the loop left stored, which after a match is a list
        // position rather than a menu ID.
        if (!check || Utility.getWidgetID(HomeActivity.this) == DrawerMenu.FLASH_FEATURES) {
            Utility.setWidgetID(HomeActivity.this, 0);
        }
        navigateToHomeView(Utility.getWidgetID(HomeActivity.this), false);
        // Resets the stored value after it is used, so a later setDrawerMenu opens home unless a
        // new widget ID has been saved.
        Utility.setWidgetID(HomeActivity.this, 0);
    }

    /**
     * The catch covers calls made before setupNavigationDrawer has assigned drawer and mListView.
     */
    private void toggleDrawer() {
        try {
            if (!drawer.isDrawerOpen(mListView)) {
                drawer.openDrawer(mListView);
            } else {
                drawer.closeDrawer(mListView);
            }
        } catch (Exception e) {
            Logcat.e("toggleDrawer", "toggleDrawer Exception: " + e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar button that setActionBarTitle enables; the call is
        // still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            try {
                toggleDrawer();
            } catch (Exception e) {
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**************************************************************************************
     ****************************** navigateToHomeView ***********************************
     **************************************************************************************/
    private void navigateToHomeView(int position, boolean clickEvent) {
        // position has to be a valid index into mMenus, otherwise get throws before anything
        // changes.
        DrawerMenu drawerMenu = mMenus.get(position);
        if (clickEvent) {
            // Only clicks toggle the drawer, which is open at that point, so it closes; startup
            // and the billing reload leave it as it is.
            toggleDrawer();
        }
        // Set before the switch, so an ID with no case here still updates the selection while the
        // container keeps its current fragment.
        selectedMenuPosition = position;
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (drawerMenu.getId()) {
            case DrawerMenu.HOME:
                mActionBarTitle = getResources().getString(R.string.home);
                // Deeplink users get HomeFragment; everyone else gets HomeOrganicFragment, which
                // holds the lists ContentFragment shows.
                if (Utility.isDeeplinkUser(this)) {
                    fragmentManager.beginTransaction().replace(R.id.container, new HomeFragment()).commit();
                } else {
                    fragmentManager.beginTransaction().replace(R.id.container, new HomeOrganicFragment()).commit();

                }
                setActionBarTitle(getResources().getString(R.string.home), true);

                break;
            case DrawerMenu.FLASH_FEATURES:
                mActionBarTitle = getResources().getString(R.string.flash);
                fragmentManager.beginTransaction().replace(R.id.container, FlashFragment.getNewInstance(DrawerMenu.FLASH_TYPE)).commit();
                setActionBarTitle(getResources().getString(R.string.flash), true);

                break;
            case DrawerMenu.MOBILE_NUMBER_LOCATION:
                mActionBarTitle = getResources().getString(R.string.mobile_location);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashCellLocationFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.mobile_location), true);

                break;
            case DrawerMenu.HOROSCOPE:
                mActionBarTitle = getResources().getString(R.string.horoscope);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashSunsignsFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.horoscope), true);
                break;
            case DrawerMenu.FREE_WIFI:
                mActionBarTitle = getResources().getString(R.string.wifi);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashWifiFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.wifi), true);
                break;
            case DrawerMenu.HOLOGRAM:
                mActionBarTitle = getResources().getString(R.string.hologram);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashHologramFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.hologram), true);
                break;
            case DrawerMenu.PHOTO_EDITOR:
                mActionBarTitle = getResources().getString(R.string.photo_editor);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashPhotoEditorFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.photo_editor), true);
                break;
            case DrawerMenu.SCALE:
                mActionBarTitle = getResources().getString(R.string.scale);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashScaleFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.scale), true);
                break;
            case DrawerMenu.TRANSLATION:
                mActionBarTitle = getResources().getString(R.string.translator);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashTranslatorFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.translator), true);
                break;
            case DrawerMenu.WHATSAPP_STICKERS:
                mActionBarTitle = getResources().getString(R.string.whatsApp_strickers);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashWhatsAppStickerFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.whatsApp_strickers), true);
                break;
            case DrawerMenu.X_RAY_SCANNER:
                mActionBarTitle = getResources().getString(R.string.xray);
                fragmentManager.beginTransaction().replace(R.id.container, new FlashXRayFragment()).commit();
                setActionBarTitle(getResources().getString(R.string.xray), true);
                break;
        }
        // Redraws the drawer rows after the selection has changed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh custom action-bar view on every call. The title falls back first to
     * Utility.getAppName and then to R.string.app_name. Example: with "" passed and getAppName
     * returning "null", the second check picks the resource string. With isVisible false, the
     * home-as-up settings are left as they are, not turned off.
     */
    public void setActionBarTitle(String title, boolean isVisible) {
        ActionBar actionBar = getSupportActionBar();
        if (title == null || title.equals("")) {
            title = Utility.getAppName(mContext);
        }
        if (title == null || title.equals("") || title.equals("null")) {
            title = mContext.getString(R.string.app_name);
        }

        LayoutInflater inflater = getLayoutInflater();
        View actionBarView = inflater.inflate(R.layout.view_actionbar, null);
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView text = actionBarView.findViewById(R.id.actionbar_textview);
        text.setText(title);
        actionBar.setCustomView(actionBarView, p);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        if (isVisible) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Adjust.onPause();
        if (requestCode == PAYMENT_BILLING_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Acts only when billing status now reads true; only the entry at position 0 is
                // rebuilt, and other sections keep their fragment.
                if (MA_BInfo.getBStatus(HomeActivity.this)) {
                    mAdapter.notifyDataSetChanged();
                    if (selectedMenuPosition == 0) {
                        navigateToHomeView(selectedMenuPosition, false);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is FlashXRayFragment's camera request; a grant starts the scan of the part it recorded.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            FlashXRayFragment.getInstance().permissionCheck(FlashXRayFragment.part);
        }
    }

    @Override
    public void clickOnAdvance() {
        // Only deeplink users reach the billing screen; for others this method does nothing.
        if (Utility.isDeeplinkUser(HomeActivity.this)) {
            Intent intent = new Intent(HomeActivity.this, MA_BActivity.class);
            intent.putExtra("FromWhere", "InsideApp");
            startActivityForResult(intent, PAYMENT_BILLING_CODE);
        }
    }

    /**************************************************************************************
     ****************************** CheckWidgetAvailability ******************************
     **************************************************************************************/
    public class CheckWidgetAvailability extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Builds Widget_URL + "IDService=" + service ID + "&DeviceID=" + URL-encoded device ID. A
         * country is added from billing info when billing status is true, otherwise from the
         * stored country code for deeplink users when that code is non-empty. Example: service 5
         * and device "a b" give "...IDService=5&DeviceID=a+b". Any exception yields null.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONParser jsonParser = new JSONParser();
                String url = Utility.Widget_URL + "IDService=" + Utility.getServiceID(mContext) + "&DeviceID=" + URLEncoder.encode(MA_DeviceInfo.getDeviceId(mContext));
                if (MA_BInfo.getBStatus(mContext)) {
                    url = url + "&country=" + MA_BInfo.getCountry(mContext);
                } else if (Utility.isDeeplinkUser(mContext)) {
                    if (Utility.getCountryCode(mContext) != null && !Utility.getCountryCode(mContext).equals("")) {
                        url = url + "&country=" + Utility.getCountryCode(mContext);
                    }

                }

                Log.e("URL", "CheckWidgetAvailability: " + url);

                return jsonParser.getJSONObjectFromUrl(url);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);

            // Order of entries is home first, then widget or organic entries, then upgrade last; a
            // failure adding one group skips only that group.
            ArrayList<DrawerMenu> arrayList = new ArrayList<>();
            try {
                arrayList.add(DrawerMenu.getHomeDrawerMenu(mContext));
            } catch (Exception e) {
            }


            try {
                if (Utility.isDeeplinkUser(mContext)) {
                    try {
                        // With a null result this call throws, the outer catch logs it, and a
                        // deeplink user's menu ends up with only the home and upgrade entries.
                        Log.e("onPostExecute", "result: " + result.toString());
                        try {
                            if (result != null) {
                                try {
                                    if (result.has("Country") && !result.isNull("Country")) {
                                        JSONObject countryObject = result.getJSONObject("Country");
                                        if (countryObject.has("Name") && !countryObject.isNull("Name")) {
                                            // The country name is saved as the country code, which
                                            // the next request appends for deeplink users whose
                                            // billing status is false.
                                            Utility.setCountryCode(mContext, countryObject.getString("Name"));
                                        }

                                    }
                                } catch (Exception e) {
                                }
                                if (result.has("Widgets") && !result.isNull("Widgets")) {
                                    JSONArray widgetsArray = result.getJSONArray("Widgets");
                                    // Widget entries are added only when the array is present and
                                    // non-empty.
                                    if (widgetsArray != null && widgetsArray.length() > 0) {
                                        Log.e("onPostExecute", "widgetsArray: ");
                                        arrayList.addAll(DrawerMenu.getDrawerMenuList(widgetsArray));
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Log.e("onPostExecute", "Widgets: " + e.toString());
                        }

                    } catch (Exception e) {
                        Log.e("onPostExecute", "Exception: " + e.toString());
                    }
                } else {
                    // Organic users get a fixed menu; the server response is not read for them.
                    arrayList.addAll(DrawerMenu.getOrganicUserMenu(mContext));
                }
            } catch (Exception e) {
            }

            try {
                arrayList.add(DrawerMenu.getUpgradeDrawerMenu(mContext));
            } catch (Exception e) {
            }


            try {
                DrawerMenu.setsDrawerMenuList(arrayList);
            } catch (Exception e) {
            }


            // The handler is created on the UI thread in onPostExecute, so setupNavigationDrawer
            // runs on that thread after this callback returns.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setupNavigationDrawer();
                }
            });
        }
    }
}
