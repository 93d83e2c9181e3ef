/*
 * Loads one page into a WebView and offers a retry text when the page looks like an error. The
 * base class calls initView, which finds the views and calls getIntentData; that reads the "url"
 * argument and passes it to initWebView, which starts the load and installs the clients. The
 * chrome client sets loadError from the page title, and the view client reads that flag when the
 * page finishes to show or hide the retry text. Tapping the retry text clears the flag and reloads
 * webUrl.
 */
package com.alririx.abcfitp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenlerel.commonlib.Base.BaseLazyFragment;
import com.zenlerel.commonlib.Common.LogPrintUtils;

public class H5Fragment extends BaseLazyFragment {

    private WebSettings mWebSettings;
    private WebView mWebview;
    /**
     * Set only by onReceivedTitle and cleared only by the retry tap, so one error title keeps the
     * retry text showing until a retry succeeds.
     */
    private boolean loadError;
    private TextView tvNextException;
    private Toolbar toolbar;
    private String webUrl;

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_action_bar, null);

        tvNextException = (TextView) rootView.findViewById(R.id.tvNextException);
        tvNextException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps when no URL was ever received, for example when the arguments had
                // no "url".
                if (TextUtils.isEmpty(webUrl)||webUrl==null)
                    return;
                // Cleared before reloading; otherwise onPageFinished would still see the old error
                // and keep the retry text visible.
                loadError = false;
                mWebview.loadUrl(webUrl);
            }
        });
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        mWebview = (WebView) rootView.findViewById(R.id.webView);
        getIntentData();
    }

    private void initWebView(String url) {
        mWebSettings = mWebview.getSettings();
        webUrl = url;
        // The load is issued here, before the clients and settings below are installed.
        mWebview.loadUrl(url);
        // The client set further down hands links to this one, which dials tel: links.
        final WebViewClient linkClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogPrintUtils.e("URL:" + url);
                // Matches "tel:" anywhere in the URL. The dialer opens only if CALL_PHONE is
                // already granted; otherwise the permission is requested with request code 1, and
                // this tap does not dial.
                if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                        view.reload();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                }else {

                    // Every other link loads in this same WebView, and returning true stops the
                    // WebView from handling the URL itself.
                    view.loadUrl(url);
                }
                return true;
            }
        };
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                LogPrintUtils.e("webView:" + title);
                // Case-insensitive substring test: a title such as "404 Not Found" or "Network
                // Error" sets the flag, while an empty or null title never does.
                if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error")
                        || title.toLowerCase().contains("405")
                        || title.toLowerCase().contains("404")
                )) {

                    loadError = true;
                    webView.stopLoading();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";
                }

            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return linkClient.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                System.out.println("开始加载了");
                // The view is disabled while loading and re-enabled only when a page finishes
                // without an error, so after an error it stays disabled until a retry succeeds.
                webView.setEnabled(false);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (!loadError) {
                    tvNextException.setVisibility(View.GONE);
                    webView.setEnabled(true);
                } else {
                    tvNextException.setVisibility(View.VISIBLE);
                }
            }
        });
        // JavaScript, DOM storage, file access, app cache and geolocation are switched on for
        // every page this fragment shows.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAllowFileAccess(true);

        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);// 允许地理定位

        mWebview.getSettings().setBlockNetworkImage(false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * If there are no arguments or no "url" key, nothing is loaded and webUrl stays null.
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null&&bundle.containsKey("url")) {
            webUrl = bundle.getString("url");
            initWebView(webUrl);

        }
    }


    @Override
    protected void loadData() {
        if(!isPrepared||isVisble)
            return;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_h5;
    }
}
