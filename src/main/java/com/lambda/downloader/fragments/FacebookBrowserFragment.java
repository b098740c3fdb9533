/*
 * Hosts a WebView browser that starts at homeUrl or a restored address, exposes itself to page
 * scripts as "FBDownloader", and offers download or watch choices for video links. onViewCreated
 * turns the stored byte arrays into URL and user-agent strings using the app's signature hash,
 * rewrites the WebView's user agent with them and loads currentUrl. BrowserWebViewClient routes
 * every navigation: links containing blockedUrlPart open the choice dialog, matching site links
 * load in place and update currentUrl, and other links open outside this WebView. After each page
 * and certain resources it loads videoUrlPrefix into the WebView. showDownloadDialog sets
 * touchBlocked, which BrowserTouchListener reads to hold back touches.
 */
package com.lambda.downloader.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.lambda.Analytics;
import com.lambda.AppHelper;
import com.lambda.BrowserHelper;
import com.lambda.downloader.activities.HelpActivity;
import com.lambda.downloader.helper.SignatureUtil;
import com.lambda.fb.downloader.R;
import com.thefinestartist.finestwebview.FinestWebView;

public class FacebookBrowserFragment extends Fragment {

    private final String downloadStartedAction = "com.lambda.fb.downloader.DOWNLOAD_STARTED";
    private final String homeUrl = "https://m.facebook.com";
    /**
     * Stored forms of the navigation and user-agent strings; onViewCreated derives each matching
     * String field from one of these and the signature hash, so those fields hold nothing usable
     * before then.
     */
    private final byte[] encVideoUrlPrefix = new byte[]{}, encDefaultUserAgent = new byte[]{}, encBlockedUrlPart = new byte[]{},
            encUserAgentKey = new byte[]{}, encUserAgentMarker = new byte[]{}, encUserAgentStart = new byte[]{},
            encThumbnailUserAgentPart = new byte[]{}, encUserAgentSuffixMarker = new byte[]{};
    private String userAgentKey, userAgentMarker, defaultUserAgent, userAgentStart, thumbnailUserAgentPart, userAgentSuffixMarker;
    private WebView webView;
    private ProgressBar progressBar;
    LinearLayout linearLayout;
    /**
     * Volatile because processVideo, called from the page's script bridge on a WebView background
     * thread, sets it while the touch listener reads it on the UI thread.
     */
    volatile boolean touchBlocked = false;
    int downloadCount = 0;
    boolean pageLoaded = false;
    FrameLayout fullscreenContainer;
    /**
     * Starts at homeUrl, is replaced by restored state and by in-place site navigation, and is
     * what onViewCreated loads.
     */
    String currentUrl = homeUrl;
    BrowserHelper appHelper;
    /**
     * Both start null; a non-null value when onViewCreated runs triggers the reporting block
     * there.
     */
    private String videoUrlPrefix = null, blockedUrlPart = null;
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_facebook, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the address the WebView is showing, not currentUrl, under the "url" key that
        // onCreate and onViewStateRestored read back.
        outState.putString("url", webView.getUrl());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated has already loaded a page, so it only refreshes
        // currentUrl; a null or empty saved value falls back to homeUrl.
        if(savedInstanceState != null)
            try{
                currentUrl = savedInstanceState.getString("url");
                if(currentUrl == null || "".equals(currentUrl))
                    currentUrl = homeUrl;
            } catch (Exception e){}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Values set before decoding are reported and cleared
        if ((videoUrlPrefix != null) || (blockedUrlPart != null))
            try {throw (new Exception("Not encrypted"));} catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
                videoUrlPrefix = "";
                blockedUrlPart = "";
                defaultUserAgent = "";
                currentUrl = "";
            }
        // Decode the stored values with the app signature
        String digest = SignatureUtil.getSignatureHash(getActivity().getApplicationContext());
        videoUrlPrefix = SignatureUtil.xorText(new String(encVideoUrlPrefix), digest);
        blockedUrlPart = SignatureUtil.xorText(new String(encBlockedUrlPart), digest);
        userAgentKey = SignatureUtil.xorString(new String(encUserAgentKey), digest);
        userAgentMarker = SignatureUtil.xorText(new String(encUserAgentMarker), digest);
        defaultUserAgent = SignatureUtil.xorString(new String(encDefaultUserAgent), digest);
        userAgentStart = SignatureUtil.xorText(new String(encUserAgentStart), digest);
        thumbnailUserAgentPart = SignatureUtil.xorString(new String(encThumbnailUserAgentPart), digest);
        userAgentSuffixMarker = SignatureUtil.xorText(new String(encUserAgentSuffixMarker), digest);

        view.findViewById(R.id.progressBar).bringToFront();

        linearLayout = view.findViewById(R.id.linearlayout);
        fullscreenContainer = view.findViewById(R.id.fullscreen_custom_content);
        webView = view.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // With JavaScript on and this fragment registered, page scripts can call the
        // @JavascriptInterface method processVideo through the "FBDownloader" object.
        webView.addJavascriptInterface(FacebookBrowserFragment.this, "FBDownloader");
        appHelper = AppHelper.getInstance(getActivity().getApplicationContext());

        try{
            // Kept in its own try so a failure here is only logged and setup continues.
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        String userAgentString = webView.getSettings().getUserAgentString();
        try{
            String output;
            // If userAgentKey is missing, or no ';' follows it, defaultUserAgent is used;
            // otherwise the span from the key up to the ';' becomes userAgentMarker, so "X KEYabc;
            // Y" turns into "X MARKER; Y".
            int userAgentKeyIndex = userAgentString.indexOf(userAgentKey);
            if(userAgentKeyIndex == -1)
                output = defaultUserAgent;
            else{
                int userAgentKeyEndIndex = userAgentString.indexOf(";", userAgentKeyIndex);
                if(userAgentKeyEndIndex == -1)
                    output = defaultUserAgent;
                else
                    output = userAgentString.substring(0, userAgentKeyIndex) + userAgentMarker + userAgentString.substring(userAgentKeyEndIndex);
            }
            // Any result without userAgentMarker falls back to defaultUserAgent, so the marker is
            // present in whatever is set below.
            if(!output.contains(userAgentMarker))
                output = defaultUserAgent;
            int thumbnailUserAgentStart = output.indexOf(userAgentStart);
            if(thumbnailUserAgentStart != -1){
                int thumbnailUserAgentEnd = output.indexOf(" ", thumbnailUserAgentStart);
                if(thumbnailUserAgentEnd != -1)
                    if(thumbnailUserAgentEnd <= output.indexOf(userAgentSuffixMarker))
                        output = output.substring(0, thumbnailUserAgentStart) + thumbnailUserAgentPart + output.substring(thumbnailUserAgentEnd);
            }
            // If any derived string is null, indexOf throws before this line and the WebView keeps
            // its own user agent.
            webView.getSettings().setUserAgentString(output);
        } catch (Exception e){
            Crashlytics.logException(e);
        }

        try{
            // createInstance must come before CookieSyncManager.getInstance, which throws if no
            // instance exists yet.
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().setAcceptCookie(true);
            CookieSyncManager.getInstance().startSync();
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        // The client and touch listener are installed before the first load so onPageFinished and
        // the touch gate apply to it; the progress bar is raised last so it sits above the
        // WebView.
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.bringToFront();
        webView.setOnTouchListener(new BrowserTouchListener(this));
        webView.loadUrl(currentUrl);
        view.findViewById(R.id.linearlayout).bringToFront();
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.bringToFront();
    }

    @JavascriptInterface
    public void processVideo(String url){
        showDownloadDialog(url, false);
    }

    /**
     * For HD links the direct URL is extracted first; an extraction failure gives an empty string,
     * which is still offered to the buttons. touchBlocked is set just before show so the page
     * ignores touches behind the dialog.
     */
    void showDownloadDialog(String url, boolean isHd){
        String directUrl = url;
        if(isHd)
            directUrl = extractDirectUrl(directUrl);
        directUrl = directUrl.trim();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.what_you_would_like_to_do));
        builder.setPositiveButton(getString(R.string.confirm_download), new DownloadClickListener(this, directUrl));
        builder.setNegativeButton(getString(R.string.watch), new StreamClickListener(this, directUrl));
        builder.setNeutralButton(getString(R.string.cancel), new CancelDownloadListener(this));
        builder.setOnCancelListener(new DownloadCancelListener(this));
        touchBlocked = true;
        builder.show();
    }

    /**
     * Unescapes %26 and %25, strips "?src=" and "&source=", then keeps the text between a start
     * marker (plus six characters) and an end marker. %25 is replaced last so "%2526" becomes
     * "%26" rather than "&".
     */
    private String extractDirectUrl(String videoUrl){
        String output;
        try {
            String decoded = videoUrl.replace("", ":");
            decoded = decoded.replace("", "/");
            decoded = decoded.replace("%26", "&");
            decoded = decoded.replace("", "?");
            decoded = decoded.replace("", "=");
            decoded = decoded.replace("?src=", "");
            decoded = decoded.replace("%25", "%");
            int start = decoded.indexOf("") + 6;
            int end = decoded.length();
            output = decoded.substring(start, end);
            output = output.replace("&source=", "");
            start = 0;
            // If the end marker is not found, indexOf returns -1 and substring throws, landing in
            // the catch below.
            end = output.indexOf("");
            output = output.substring(start, end);
        } catch (Exception e){
            // The throw-and-catch builds an exception carrying the failing URL so Crashlytics
            // records it; the method then returns an empty string instead of throwing.
            try{ throw( new Exception("GetDirectURL Crashes with url: " + videoUrl)); } catch (Exception ee){
                Crashlytics.logException(ee);
                output = "";
            }
        }
        return output;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.browser_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are checked independently and the call always falls through to the superclass
        // result.
        if(item.getItemId() == R.id.action_refresh){
            reloadPage();
        }
        if(item.getItemId() == R.id.action_home){
            goHome();
        }
        if(item.getItemId() == R.id.action_help){
            startActivity(new Intent(getActivity(), HelpActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restoring here, before the view exists, is what makes onViewCreated's first load use the
        // saved address.
        if(savedInstanceState != null)
            try{
                currentUrl = savedInstanceState.getString("url");
                if(currentUrl == null || "".equals(currentUrl))
                    currentUrl = homeUrl;
            } catch (Exception e){}
    }

    private void reloadPage(){
        // webView is null until onViewCreated runs, so a menu action before then does nothing; the
        // progress bar shown here is hidden again by onPageFinished.
        if(webView != null){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            try{
                webView.clearView();
            }catch(Exception e){
                Crashlytics.logException(e);
            }
            webView.reload();
        }
    }

    private void goHome(){
        if(webView != null){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            try{
                webView.clearView();
            }catch(Exception e){
                Crashlytics.logException(e);
            }
            webView.loadUrl(homeUrl);
        }
    }

    /**
     * Returns true only when a history step was taken, so a caller can tell whether the back press
     * was used.
     */
    public boolean goBack(){
        boolean output = false;
        if(webView != null){
            if(webView.canGoBack()){
                webView.goBack();
                output = true;
            }
        }
        return output;
    }

    class BrowserWebViewClient extends WebViewClient {
        final FacebookBrowserFragment fragment = FacebookBrowserFragment.this;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            try{
                if(url.contains(blockedUrlPart)){
                    getActivity().runOnUiThread(new DownloadDialogRunnable(this, url));
                } else if (url.contains("facebook.com/") || url.contains("") ||
                        url.contains("")){ // Update currentUrl else do not
                    currentUrl = url;
                    view.setWebChromeClient(new FullscreenChromeClient(this));
                    view.loadUrl(url);
                } else {
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(launchBrowser);
                }
            } catch (Exception e){
                Crashlytics.logException(e);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try{
                if((url.contains("facebook.com/") || url.contains("") ||
                        url.contains("")) && !url.contains(blockedUrlPart)){ // Update currentUrl else do not
                    currentUrl = url;
                    view.setWebChromeClient(new FullscreenChromeClientCopy(this));
                    view.loadUrl(url);
                } else if (url.contains(blockedUrlPart)){
                    getActivity().runOnUiThread(new DownloadDialogRunnableCopy(this, url));
                } else {
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    Analytics.trackEvent();

                    new FinestWebView.Builder(getActivity())
                            .show(url);
                }
            } catch (Exception e){
                Crashlytics.logException(e);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // videoUrlPrefix is loaded into the WebView after every finished page, then the
            // progress bar is hidden.
            webView.loadUrl(videoUrlPrefix);
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Resources matching ".jpg" or the second pattern repeat that load, so content added
            // after the page finished gets the same treatment.
            if(url.contains(".jpg") || url.contains("")){
                webView.loadUrl(videoUrlPrefix);
            }
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            try{
                // The error dialog is posted to the UI thread; if the fragment is detached,
                // getActivity() is null and the resulting exception is swallowed.
                getActivity().runOnUiThread(new ErrorDialogRunnable(this, failingUrl, view));
            } catch (Exception e){}
        }
    }

}
