/*
 * Builds the entries of a navigation drawer, each an id, a title and a drawable icon, either as
 * fixed lists from app resources or by parsing a JSON array of objects with "ID" and "Name" keys.
 * getDrawerMenuList resets the static FLASH_TYPE and then parses each element with getDrawerMenu.
 * getDrawerMenu folds the ids FLASH_KEYBOARD and FLASH_SCREEN into one FLASH_FEATURES entry and
 * advances FLASH_TYPE. The list builder reads FLASH_TYPE straight after each parse to choose which
 * rule decides whether the entry is kept. Because that flag is static and read per element, the
 * result depends on the order of the array and on no other parse running between those steps.
 */
package com.zalrerel.masterbox.objects;

import android.content.Context;
import android.util.Log;

import com.zalrerel.masterbox.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawerMenu {

    /**
     * Shared state of the parsing calls: set to 0 by getOrganicUserMenu, reset to -1 at the start of
     * getDrawerMenuList, and toggled by getDrawerMenu when flash items arrive, so no call's result
     * carries into the next.
     */
    public static int FLASH_TYPE = -1;
    /**
     * Id given to the merged Flash entry; it equals the reset value of FLASH_TYPE, so -1 there
     * means no flash item has been parsed yet.
     */
    public static final int FLASH_FEATURES = -1;
    /**
     * Values 4 and 5 serve both as incoming "ID" values and as FLASH_TYPE states that record which
     * flash item has been seen.
     */
    public static final int FLASH_KEYBOARD = 4;
    public static final int FLASH_SCREEN = 5;
    public static final int WHATSAPP_STICKERS = 19;

    public static final int HOME = 0;
    public static final int HOROSCOPE = 1;
    public static final int FREE_WIFI = 2;

    public static final int PHOTO_EDITOR = 6;
    public static final int TRANSLATION = 18;


    public static final int HOLOGRAM = 20;
    public static final int X_RAY_SCANNER = 22;
    public static final int MOBILE_NUMBER_LOCATION = 23;
    public static final int SCALE = 24;
    /**
     * Used only by getUpgradeDrawerMenu, and far above every other id here so it cannot clash with
     * them.
     */
    public static final int UPGRADE_TO_PREMIUM = 9999999;
    /**
     * Static holder for a built list; nothing in this class assigns it, so it stays null until a
     * caller sets it.
     */
    public static ArrayList<DrawerMenu> sDrawerMenuList;


    private int id;
    private String title;
    private int iconResource;

    public static ArrayList<DrawerMenu> getsDrawerMenuList() {
        return sDrawerMenuList;
    }

    public static void setsDrawerMenuList(ArrayList<DrawerMenu> sDrawerMenuList) {
        DrawerMenu.sDrawerMenuList = sDrawerMenuList;
    }


    public DrawerMenu() {
        super();
    }

    public DrawerMenu(int id) {
        super();
        this.id = id;

    }

    public DrawerMenu(int id, String title, int iconResource) {
        super();
        this.id = id;
        this.title = title;
        this.iconResource = iconResource;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    /**
     * Returns null instead of throwing when the resource lookup fails, for example when context is
     * null, so callers must check the result; getUpgradeDrawerMenu follows the same rule.
     */
    public static DrawerMenu getHomeDrawerMenu(Context context) {
        try {
            return new DrawerMenu(HOME, context.getResources().getString(R.string.home), R.drawable.ic_home);
        } catch (Exception e) {
            return null;
        }

    }

    public static DrawerMenu getUpgradeDrawerMenu(Context context) {
        try {
            return new DrawerMenu(UPGRADE_TO_PREMIUM, context.getResources().getString(R.string.upgrade_to_premium), R.drawable.ic_btn_premium);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fixed six-entry menu that needs no server data; if a resource lookup throws partway, the
     * entries added before it are still returned.
     */
    public static ArrayList<DrawerMenu> getOrganicUserMenu(Context context) {
        ArrayList<DrawerMenu> drawerMenuArrayList = new ArrayList<>();
        try {
            // Set before any entry is added: 0 opens the Flash entry with both flash features.
            FLASH_TYPE = 0;
            drawerMenuArrayList.add(new DrawerMenu(FLASH_FEATURES, context.getResources().getString(R.string.flash), R.drawable.ic_menu_flash));
            drawerMenuArrayList.add(new DrawerMenu(FREE_WIFI, context.getResources().getString(R.string.wifi), R.drawable.ic_menu_wifi));
            drawerMenuArrayList.add(new DrawerMenu(PHOTO_EDITOR, context.getResources().getString(R.string.photo_editor), R.drawable.ic_menu_photoeditor));
            drawerMenuArrayList.add(new DrawerMenu(TRANSLATION, context.getResources().getString(R.string.translator), R.drawable.ic_menu_transletor));
            drawerMenuArrayList.add(new DrawerMenu(WHATSAPP_STICKERS, context.getResources().getString(R.string.whatsApp_strickers), R.drawable.ic_menu_ws));
            drawerMenuArrayList.add(new DrawerMenu(HOLOGRAM, context.getResources().getString(R.string.hologram), R.drawable.ic_menu_hologram));

        } catch (Exception e) {

        }
        return drawerMenuArrayList;

    }

    /**
     * A missing or null "ID" leaves the id at 0, and ids with no mapping keep icon 0. If getInt
     * fails on a non-numeric "ID", the outer catch logs it and the title is never read.
     */
    public static DrawerMenu getDrawerMenu(JSONObject jsonObject) {
        DrawerMenu drawerMenu = new DrawerMenu();
        try {
            if (jsonObject.has("ID") && !jsonObject.isNull("ID")) {
                drawerMenu.setId(jsonObject.getInt("ID"));
                try {
                    if (drawerMenu.getId() == HOROSCOPE) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_horoscope);
                    } else if (drawerMenu.getId() == FLASH_KEYBOARD) {
                        // Both flash ids collapse into FLASH_FEATURES so the list builder can
                        // treat them as one entry.
                        drawerMenu.setId(FLASH_FEATURES);

                        // FLASH_TYPE becomes 0 when the other flash item was seen earlier;
                        // otherwise it records this one. Example: keyboard then screen moves it -1
                        // → 4 → 0.
                        if (FLASH_TYPE == FLASH_SCREEN) {
                            FLASH_TYPE = 0;
                        } else {
                            FLASH_TYPE = FLASH_KEYBOARD;
                        }
                        drawerMenu.setIconResource(R.drawable.ic_menu_flash);
                    } else if (drawerMenu.getId() == FLASH_SCREEN) {
                        drawerMenu.setId(FLASH_FEATURES);

                        if (FLASH_TYPE == FLASH_KEYBOARD) {
                            FLASH_TYPE = 0;
                        } else {
                            FLASH_TYPE = FLASH_SCREEN;
                        }
                        drawerMenu.setIconResource(R.drawable.ic_menu_flash);
                    } else if (drawerMenu.getId() == PHOTO_EDITOR) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_photoeditor);
                    } else if (drawerMenu.getId() == TRANSLATION) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_transletor);
                    } else if (drawerMenu.getId() == FREE_WIFI) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_wifi);
                    } else if (drawerMenu.getId() == WHATSAPP_STICKERS) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_ws);
                    } else if (drawerMenu.getId() == HOLOGRAM) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_hologram);
                    } else if (drawerMenu.getId() == X_RAY_SCANNER) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_xray);
                    } else if (drawerMenu.getId() == MOBILE_NUMBER_LOCATION) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_ml);
                    } else if (drawerMenu.getId() == SCALE) {
                        drawerMenu.setIconResource(R.drawable.ic_menu_scale);
                    }
                } catch (Exception ex) {

                }
            }
            if (jsonObject.has("Name") && !jsonObject.isNull("Name")) {
                // Either flash name, in any letter case, becomes the shared title "Flash" to match
                // the merged id; other names are kept as given.
                if(!jsonObject.getString("Name").equalsIgnoreCase("FlashKeyboard") && !jsonObject.getString("Name").equalsIgnoreCase("FlashScreen")){
                    drawerMenu.setTitle("" + jsonObject.getString("Name"));
                }else{
                    drawerMenu.setTitle("Flash" );
                }

            }
        } catch (Exception exception) {
            Log.e("getDrawerMenu", "Exception: " + exception.toString());
        }
        return drawerMenu;
    }

    /**
     * Returns an empty list for null or empty input. If getJSONObject throws on a non-object
     * element, the loop stops and the entries kept so far are returned.
     */
    public static ArrayList<DrawerMenu> getDrawerMenuList(JSONArray data) {
        ArrayList<DrawerMenu> drawerMenuArrayList = new ArrayList<>();
        FLASH_TYPE = -1;

        try {
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    DrawerMenu drawerMenu = null;

                    JSONObject jsonObject = data.getJSONObject(i);
                    drawerMenu = getDrawerMenu(jsonObject);
                    // Once FLASH_TYPE is 0, both flash items have been seen: later FLASH_FEATURES
                    // entries are dropped so Flash appears once, and every other id is kept, even
                    // ones outside the list below, such as 0 or an unknown id.
                    if (DrawerMenu.FLASH_TYPE == 0) {
                        if (drawerMenu.getId() != DrawerMenu.FLASH_FEATURES) {
                            drawerMenuArrayList.add(drawerMenu);
                        }
                    } else {

                        // Until then only these ids are kept, flash included, so an element
                        // without "ID" (id 0) is dropped. Trace for ids [4, 1, 5, 2]: 4 becomes
                        // Flash and is kept, type 4; 1 is kept; 5 becomes Flash and is dropped,
                        // type 0; 2 is kept. The result is Flash, horoscope, wifi.
                        if (drawerMenu.getId() == DrawerMenu.FLASH_FEATURES) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.FREE_WIFI) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.WHATSAPP_STICKERS) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.HOLOGRAM) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.HOROSCOPE) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.PHOTO_EDITOR) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.X_RAY_SCANNER) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.MOBILE_NUMBER_LOCATION) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.SCALE) {
                            drawerMenuArrayList.add(drawerMenu);
                        } else if (drawerMenu.getId() == DrawerMenu.TRANSLATION) {
                            drawerMenuArrayList.add(drawerMenu);
                        }
                    }

                }

            }
        } catch (Exception ex) {

        }

        Log.e("getDrawerMenuList", "drawerMenuArrayList: " + drawerMenuArrayList.size());

        return drawerMenuArrayList;

    }
}
