/*
 * Shows the page whose address arrives in the link extra inside a WebView. Navigation stays inside
 * the view, and file downloads go to the system DownloadManager with the page's cookies and user
 * agent. readExtra must run before initVGPlusWebView, because the URL is loaded there. Without a
 * connection, the error layout is shown and nothing loads. A progress dialog opens on the first
 * page start and is dismissed about 400 ms after each page finishes.
 */
package com.zalrerel.masterbox;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.mob.sdk.utilities.Logcat;
import com.mob.sdk.utilities.MA_Utility;
import com.zalrerel.masterbox.utility.Utility;

public class WebviewActivity extends AppCompatActivity {

    public static final String tag = WebviewActivity.class.getSimpleName();
    private final int REQUEST_WRITE_EXTERNAL_STORAGE = 9877;
    private WebView VGwebView;
    private LinearLayout mLayoutError;
    /**
     * Stays true until the first page start shows the dialog and false afterwards, so later
     * navigations never reopen it, while every page finish still schedules a dismissal.
     */
    private boolean started = true;
    private Dialog dialog;
    private String link = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().hide();
        readExtra();
        initVGPlusWebView();
    }

    /**
     * link stays null when the extra is missing or holds null.
     */
    private void readExtra() {
        if (getIntent().hasExtra("link")) {
            if (getIntent().getExtras().getString("link") != null)
                link = getIntent().getExtras().getString("link");
        }
    }

    /*
    Sets up the web view, loads the link when online and handles file downloads
     */
    public void initVGPlusWebView() {
        VGwebView = WebviewActivity.this.findViewById(R.id.webview_portal);
        mLayoutError = WebviewActivity.this.findViewById(R.id.layout_error);
        // Cookies are accepted globally, and the download listener later reads them for each file
        // URL.
        CookieManager.getInstance().setAcceptCookie(true);
        VGwebView.getSettings().setJavaScriptEnabled(true);
        VGwebView.getSettings().setUseWideViewPort(true);
        VGwebView.getSettings().setLoadWithOverviewMode(true);
        VGwebView.getSettings().setDomStorageEnabled(true);
        VGwebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        VGwebView.setWebChromeClient(new WebChromeClient());

        if (MA_Utility.isOnline(WebviewActivity.this)) {
            mLayoutError.setVisibility(View.GONE);
            VGwebView.setVisibility(View.VISIBLE);
            VGwebView.loadUrl(link);
            VGwebView.setWebViewClient(new VGWebViewController());
            // On API 23 and above, the storage permission is requested at runtime each time the
            // online setup runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE);
            }
            // Each download is queued with the page's cookies and user agent so the server sees
            // the same session as the WebView. The file name is guessed from the URL,
            // Content-Disposition and MIME type, and the file is saved in the public Downloads
            // folder with a notification on completion.
            VGwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimeType,
                                            long contentLength) {
                    DownloadManager.Request request = new DownloadManager.Request(
                            Uri.parse(url));
                    request.setMimeType(mimeType);
                    //------------------------COOKIE!!------------------------
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    //------------------------COOKIE!!------------------------
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request
                            .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment
                            .DIRECTORY_DOWNLOADS, URLUtil.guessFileName(
                            url, contentDisposition, mimeType));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);

                }


            });
        } else {
            mLayoutError.setVisibility(View.VISIBLE);
            VGwebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        Adjust.onResume();
        super.onResume();
        VGwebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
        VGwebView.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Blanks the page and detaches the WebView from its parent before destroy. destroy comes
        // last because the two earlier calls still use the view.
        VGwebView.loadUrl("about:blank");
        ((ViewGroup) VGwebView.getParent()).removeView(VGwebView);
        VGwebView.destroy();
    }

    public class VGWebViewController extends WebViewClient {

        public VGWebViewController() {
            super();
        }

        /**
         * Loads every URL in this same WebView and returns true, so links do not leave the
         * activity.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (started == true) {
                dialog = Utility.createDialog(WebviewActivity.this);
                dialog.show();
                started = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            if (started == false) {
                try {
                    // A background thread waits, then posts the dismissal to the UI thread, since
                    // dialogs are changed there. counter takes the values 0, 100, 200 and 300,
                    // each pass sleeping 100 ms, so four passes give about 400 ms. If the thread
                    // is interrupted, the finally block still dismisses the dialog.
                    new Thread() {
                        public void run() {
                            int counter = 0;

                            try {

                                while (counter <= 300) {
                                    sleep(100);// wait about 400 millis before
                                    // stopping the dialog
                                    counter = counter + 100;
                                }
                            } catch (java.lang.InterruptedException e) {

                            } finally {
                                try {
                                    WebviewActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Utility.removeDialog(dialog);
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    // Dismisses at once and logs when the delay thread cannot be created or
                    // started.
                    Utility.removeDialog(dialog);
                    Logcat.e(tag, e.getMessage());
                }

            }

        }
    }
}
