/*
 * Shows a searchable, paged two-column grid of animated images fetched from the server at
 * Flash_Constants.FLASH_BASE_URL, with a horizontal row of categories above it, and stores the
 * image the user taps. onCreate reads the launch mode into the static FlashType, which picks the
 * endpoints and the starting keyword, and initViews then starts one category fetch and the first
 * image fetch. The scroll listener, the search box, the category row and GetProvidersGIF all share
 * the keyword and the paging state (offset, totalCount), and callSearchApi resets them before a
 * new query. Tapping an image hands its URL to Flash_Utility according to FlashType and finishes
 * with RESULT_OK.
 */
package com.ma.flashsdk.GifProvider;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ma.flashsdk.GifProvider.adapters.CategoryAdapter;
import com.ma.flashsdk.GifProvider.adapters.GifAdapter;
import com.ma.flashsdk.GifProvider.models.Category;
import com.ma.flashsdk.GifProvider.models.GifFile;
import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.EndlessRecyclerOnScrollListener;
import com.ma.flashsdk.Utilities.Flash_Utility;
import com.ma.flashsdk.Utilities.JSONParser;
import com.ma.flashsdk.objects.Flash_Constants;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class GifListActivity extends AppCompatActivity {

    private final static String tag = "GifListActivity";

    private Context mContext;
    /**
     * Static, so the mode outlives this activity: readExtraIntent overwrites it only when a
     * flashType extra is present, otherwise the value from an earlier launch (or 0) stays. 2
     * selects the sticker endpoints and 3 the keyboard mode, and the image click listener also
     * reads it.
     */
    public static int FlashType = 0;
    private RecyclerView mRecyclerViewCategory;
    private RecyclerView mRecyclerViewGifs;
    private ProgressBar mProgressBar;

    private GridLayoutManager mGridLayoutManager;

    private ArrayList<GifFile> mGifFileList = new ArrayList<>();
    private ArrayList<Category> mCategories = new ArrayList<>();

    private GifAdapter mGifAdapter;
    private CategoryAdapter mCategoryAdapter;
    private GifAdapter.OnItemClickListener listener;
    private CategoryAdapter.OnItemClickListener categoryClickListener;

    /**
     * Search term sent as categoryType; it is replaced by the launch mode, a category tap or a
     * submitted query.
     */
    private String keyword = "3d";
    private String BASE_URL = Flash_Constants.FLASH_BASE_URL;

    /**
     * The query string ends at categoryType= so GetProvidersGIF can append the encoded keyword and
     * the offset; the server is asked for 20 items per page, which matches the step offset takes.
     */
    private String GIF_URL = BASE_URL + "getgif?limit=20&categoryType=";
    private String CATEGORY_URL = BASE_URL + "getgifcategories";

    /**
     * Paging state: totalCount is the server's total_count, offset the next start index and count
     * the page's own count; callSearchApi sets all three back to 0.
     */
    private int totalCount = 0;
    private int offset = 0;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_list);
        mContext = this;

        // A missing action bar is tolerated; the exception is swallowed and the screen still
        // builds.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.flash_screen));
        } catch (Exception e) {
        }

        try {
            readExtraIntent();
        } catch (Exception e) {
        }

        // Must come after readExtraIntent, because initViews starts the first requests, which read
        // GIF_URL, CATEGORY_URL and keyword as the launch mode left them.
        initViews();
    }

    public void readExtraIntent() {
        try {
            if (getIntent().hasExtra("flashType")) {
                FlashType = getIntent().getIntExtra("flashType", 0);
                // Reset to the GIF endpoint first so that every mode other than 2 uses it.
                // Example: flashType 2 switches both the image and category endpoints to stickers
                // with keyword fly; flashType 3 keeps the GIF endpoints and only changes the
                // keyword and title.
                GIF_URL = BASE_URL + "getgif?limit=20&categoryType=";
                if (FlashType == 2) {
                    GIF_URL = BASE_URL + "getstickers?limit=20&categoryType=";
                    CATEGORY_URL = BASE_URL + "getstickerscategories";
                    keyword = "fly";
                    getSupportActionBar().setTitle(getString(R.string.flash_screen));
                }
                if (FlashType == 3) {
                    keyword = "nature";
                    getSupportActionBar().setTitle(getString(R.string.flash_keyboard));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty title leaves the dialog untitled; the single OK button closes the whole activity,
     * not just the dialog.
     */
    public void alert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title.length() != 0)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GifListActivity.this.finish();
                    }
                });
        builder.create().show();
    }

    private void initViews() {
        mProgressBar = findViewById(R.id.loading);
        mRecyclerViewGifs = findViewById(R.id.am_rv_tags);
        mRecyclerViewCategory = findViewById(R.id.recyclerview_category);

        // The same manager is handed to the endless-scroll listener so it can track the grid's
        // scroll position.
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerViewGifs.setLayoutManager(mGridLayoutManager);
        mRecyclerViewCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mRecyclerViewGifs.setOnScrollListener(new EndlessRecyclerOnScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Loads another page only while items remain: offset counts the items loaded so
                // far, e.g. totalCount 25, offset 20 gives 25 > 20, so the last short page loads.
                if (totalCount > offset) {
                    new GetProvidersGIF().execute();
                }
            }
        });

        // Both tasks start before the click listeners below are assigned. onPostExecute runs on
        // the main thread, which is still inside onCreate, so the adapters are built only after
        // listener and categoryClickListener exist.
        new GetCategories().execute();
        new GetProvidersGIF().execute();

        listener = new GifAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GifFile gifFile) {
                // Any other FlashType stores nothing but still returns RESULT_OK.
                if (FlashType == 3) //keyboard gif
                    Flash_Utility.setKeyBoardScreenImage(GifListActivity.this, gifFile.getGifURL());
                else if (FlashType == 2)  //On Screen Gif
                    Flash_Utility.setOnScreenImage(GifListActivity.this, gifFile.getGifURL());
                setResult(RESULT_OK);
                finish();
            }
        };

        categoryClickListener = new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Category category) {
                // Tapping the category already shown does nothing, so the list isn't reloaded from
                // the first page.
                if (!keyword.equals(category.getName())) {
                    keyword = category.getName();
                    callSearchApi();
                }
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void callSearchApi() {
        // A fresh empty list makes the next GetProvidersGIF response take its first-page branch
        // and install a new adapter; until then the grid keeps showing the old adapter's results.
        mGifFileList = new ArrayList<>();
        // Only the image endpoint is rebuilt from FlashType; CATEGORY_URL keeps what
        // readExtraIntent set.
        GIF_URL = BASE_URL + "getgif?limit=20&categoryType=";
        if (FlashType == 2) {
            GIF_URL = BASE_URL + "getstickers?limit=20&categoryType=";
        }
        totalCount = 0;
        offset = 0;
        count = 0;
        new GetProvidersGIF().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_view, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the category keyword and restarts paging from offset
                // 0. Clearing focus takes it off the search field, and returning false leaves the
                // SearchView's default submit handling in place.
                keyword = query;
                callSearchApi();
                searchViewAndroidActionBar.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /******************************************************

     Asyntask for Getting Categories

     ******************************************************/

    public class GetCategories extends AsyncTask<String, Integer, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                JSONParser jParser = new JSONParser();
                // On any failure the task yields null, and onPostExecute then leaves the category
                // row as it was.
                return jParser.getJSONObjectFromUrl(CATEGORY_URL);
            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                if (json != null) {
                    try {
                        if (json.has("data") && !json.isNull("data")) {
                            // Each successful response replaces the category list and builds a new
                            // adapter bound to categoryClickListener.
                            mCategories = Category.getCategories(json.getJSONArray("data"));
                            mCategoryAdapter = new CategoryAdapter(mCategories, GifListActivity.this, categoryClickListener);
                            mRecyclerViewCategory.setAdapter(mCategoryAdapter);
                        }
                    } catch (Exception e) {
                        android.util.Log.e("onPostExecute", "Exception: " + e.toString());
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("onPostExecute", "Exception: " + e.toString());
            }
        }
    }


    /******************************************************

     Asyntask for Getting GIFs

     ******************************************************/

    public class GetProvidersGIF extends AsyncTask<String, Integer, JSONObject> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for every request, including load-more pages; onPostExecute hides it whatever
            // the outcome.
            mProgressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                JSONParser jParser = new JSONParser();
                // Example: keyword "3d" and offset 40 request GIF_URL + "3d&offset=40"; spaces in
                // a typed query are form-encoded, so "blue sky" is sent as blue+sky.
                return jParser.getJSONObjectFromUrl(GIF_URL + URLEncoder.encode(keyword) + "&offset=" + offset);
            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            mProgressBar.setVisibility(View.GONE);
            try {
                if (json != null) {
                    try {
                        // When pagination is missing or unreadable, offset does not move, so the
                        // next load-more asks for the same offset again; the data array is still
                        // processed below.
                        if (json.has("pagination") && !json.isNull("pagination")) {
                            if (json.getJSONObject("pagination").has("total_count")) {
                                totalCount = json.getJSONObject("pagination").getInt("total_count");
                            }
                            // Once per answered page: the next request asks for the next 20.
                            offset += 20;
                            if (json.getJSONObject("pagination").has("count")) {
                                count = json.getJSONObject("pagination").getInt("count");
                            }
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (json.has("data") && !json.isNull("data")) {
                            // An empty list means a first page, either a fresh activity or a page
                            // after callSearchApi, so a new adapter is set. Otherwise the page is
                            // appended to the list the adapter already holds and the adapter is
                            // told to redraw. If a first page comes back empty, the next page also
                            // takes this branch.
                            if (mGifFileList == null || mGifFileList.size() == 0) {
                                mGifFileList = GifFile.getProvidersGIFs(json.getJSONArray("data"));
                                mGifAdapter = new GifAdapter(mGifFileList, GifListActivity.this, listener);
                                mRecyclerViewGifs.setAdapter(mGifAdapter);
                            } else {
                                mGifFileList.addAll(GifFile.getProvidersGIFs(json.getJSONArray("data")));
                                mGifAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.e("onPostExecute", "Exception: " + e.toString());
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("onPostExecute", "Exception: " + e.toString());
            }
        }
    }


}
