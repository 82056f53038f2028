/*
 * Builds the game screen around one WebView. The constructor inflates the layout, attaches a
 * JsPlugin bridge, applies WebSettings and installs a WebViewClient. That client hands app-scheme
 * links to external activities and reloads every other link in place with a fixed Referer header.
 * A loading image covers the page until a page finishes loading. Callers then load content through
 * loadUrl, which tags the user agent once, and forward back presses to goBack; every method
 * touches views, so calls belong on the UI thread.
 */
package com.sybetro.my_h5_sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sybetro.my_h5_sdk.H5GameSdk;
import com.sybetro.my_h5_sdk.util.AndroidBug5497Workaround;
import com.sybetro.my_h5_sdk.util.MyLog;
import com.sybetro.my_h5_sdk.util.ResourceUtil;
import com.sybetro.my_h5_sdk.util.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WebviewManager {

    private Activity mActivity;
    private WebView webView;
    private ImageView loadingView;

    /**
     * initView runs inside the constructor, so creating the manager at once replaces the
     * activity's content view. Every field is assigned there, so no other method may run before
     * construction completes.
     */
    public WebviewManager(Activity activity) {
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        // Layout and view ids are resolved by name at run time. Renaming my_game_layout,
        // my_webview or loading_bg in resources makes lookups fail, and the later calls on webView
        // or loadingView then throw.
        mActivity.setContentView(ResourceUtil.getLayoutId(mActivity, "my_game_layout"));
        AndroidBug5497Workaround.assistActivity(mActivity);
        webView = mActivity.findViewById(ResourceUtil.getId(mActivity, "my_webview"));
        loadingView = mActivity.findViewById(ResourceUtil.getId(mActivity, "loading_bg"));
        JsPlugin jsPlugin = new JsPlugin(mActivity);
        // JsPlugin's annotated methods become reachable from page scripts as window.Android. It is
        // added before any load, so the first page already sees it.
        webView.addJavascriptInterface(jsPlugin, "Android");
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient());
        webView.setClickable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents follows the SDK debug flag; the API exists only
            // from KitKat, hence the version guard.
            WebView.setWebContentsDebuggingEnabled(H5GameSdk.getInstance().isDebug());
        }
        //webview设置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置js可以直接打开窗口，如window.open(),默认为false
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否使用overview mode加载页面,默认false
        settings.setLoadWithOverviewMode(true);
        //是否使用viewport
        settings.setUseWideViewPort(false);
        settings.setSupportMultipleWindows(true);

        settings.setSupportZoom(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(mActivity.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowContentAccess(true);

        // From Jelly Bean both file-URL access settings are set directly. On older versions only
        // the universal one is reached by reflection, and any reflection failure is printed and
        // ignored so setup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            Method m;
            try {
                m = webView.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MyLog.d("onPageStarted = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in a fixed order and the first match wins: substring tests for
                // the alipays and weixin pay strings, then trimmed prefix tests for the two mqq
                // schemes. Returning true stops the WebView from handling the URL itself, and a
                // failed activity start shows a toast instead of crashing.
                MyLog.d("webview shouldOverrideUrlLoading = " + url);
                if (url.contains("alipays://platformapi")) {
                    try {
                        // parseUri with URI_INTENT_SCHEME builds an intent from the URL. Clearing
                        // component and selector and adding the browsable category keep the URL
                        // from choosing a specific activity, so only browsable handlers can
                        // receive it.
                        Intent aliIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        aliIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        aliIntent.setComponent(null);
                        aliIntent.setSelector(null);
                        mActivity.startActivity(aliIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mActivity, "请安装支付宝后再重试！");
                    }
                    return true;
                }

                if (url.contains("weixin://wap/pay")) {
                    try {
                        Intent weiXinIntent = new Intent();
                        weiXinIntent.setAction(Intent.ACTION_VIEW);
                        weiXinIntent.setData(Uri.parse(url));
                        mActivity.startActivity(weiXinIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mActivity, "请安装微信后再重试！");
                    }
                    return true;
                }


                /**
                 * 实现打开qq会话窗口
                 */
                if (url.trim().startsWith("mqqwpa://")) {
                    try {
                        Intent qqIntent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        mActivity.startActivity(qqIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(mActivity, "请安装QQ后重试");
                    }
                    return true;
                }


                /**
                 * 实现打开qq群窗口
                 */
                if (url.trim().startsWith("mqqopensdkapi://")) {
                    // Unlike the other branches, this intent has no action. A failed start returns
                    // false after the toast, so the WebView then tries the URL itself.
                    Intent groupIntent = new Intent();
                    groupIntent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivity(groupIntent);
                        return true;
                    } catch (Exception e) {
                        ToastUtil.showToast(mActivity, "请安装QQ后重试");
                        return false;
                    }
                }

                // Any other URL is reloaded here with the same Referer header that loadUrl sends.
                // Returning true keeps a second, header-less default load from also running.
                Map<String, String> map = new HashMap<>();
                map.put("Referer", "https://api.game-portal.example/");
                view.loadUrl(url, map);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load hides the overlay, including redirects and later
                // navigations; only showLoadingView makes it visible again.
                hideLoadingView();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d("BGPayActivity", "error---------------------");
            }
        });

    }


    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);

    }

    public void loadUrl(String url) {
        // The suffix is appended only when it is missing, so repeated calls keep one copy. For
        // example, "UA" becomes "UA;androidMiao" on the first call and stays that way afterwards;
        // setting it before the load makes this request carry it.
        String str = webView.getSettings().getUserAgentString();
        if (!str.endsWith(";androidMiao")) {
            webView.getSettings().setUserAgentString(str + ";androidMiao");
        }
        Map<String, String> map = new HashMap<>();
        map.put("Referer", "https://api.game-portal.example/");
        webView.loadUrl(url, map);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns true when the WebView consumed the back step. On false the caller should fall back
     * to its own back handling, such as closing the activity.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void callJsInit() {

    }

}
