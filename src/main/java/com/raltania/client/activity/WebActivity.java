/*
 * Shows a web page in an in-app browser whose title bar carries back and share actions, and lets
 * the page call the app through a JavaScript bridge named androidApp. onCreate reads the url and a
 * fixed title from the intent, wires the title actions and the page and progress callbacks, then
 * loads the url. currentUrl then follows each page as it loads. When a page finishes, the share
 * action is hidden and the page is asked through canShare whether it can share. The page answers
 * through androidCanShare, and share or payment data come back through androidShare and wechatPay,
 * whose UI work runs only while isOwnPage holds.
 */
package com.raltania.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.utils.LogUtils;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.view.LineProgressBar;
import alnolin.lib.onecode.view.TitleView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.HelpLinks;
import com.raltania.client.module.Information;
import com.raltania.client.utils.ShareHelper;

import org.simple.eventbus.Subscriber;

public class WebActivity extends BaseActivity {
    /**
     * Tag shared by the pending event set before a WeChat payment and the onWebPayEnd subscriber
     * that reloads the page.
     */
    public static final String PAY_END_EVENT = "event.web.pay.end";
    /**
     * Urls starting with this prefix load unchanged; any other url gets the common parameters
     * appended.
     */
    public static final String HOME_URL = "https://h5.koudaitong.com";
    public static final String SHOWCASE_URL = "https://h5.koudaitong.com/v2/showcase/homepage?common%2Furl%2Fcreate=&kdt_id=KDT_ID_PLACEHOLDER&scan=3&from=kdt";

    @Bind(R.id.title_view)
    TitleView titleView;
    @Bind(R.id.web_view)
    YouzanBrowser webView;
    @Bind(R.id.line_progress)
    LineProgressBar line_progress;

    private ShareHelper shareHelper;
    private String holdTitle;
    /**
     * initialUrl stays fixed for the activity's life and anchors isOwnPage and the share-link
     * fallback, while currentUrl moves with each page loaded.
     */
    private String initialUrl;
    private String currentUrl;

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onStatusRetry(int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_web);
        // A non-empty holdTitle pins the title; when it is empty, onReceivedTitle replaces the
        // title with each page's own.
        holdTitle = getIntent().getStringExtra("holdTitle");
        initialUrl = getIntent().getStringExtra("url");
        currentUrl = initialUrl;
        titleView.setTitle(holdTitle);
        titleView.setOnTitleViewAction(new TitleView.OnTitleViewAction() {
            @Override
            public void onAction(int action) {
                // Action 1 acts as back, which first steps back through page history; action 2
                // asks the page for its share data.
                if (action == 1) {
                    onBackPressed();
                } else if (action == 2) {
                    requestShare();
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Pages reach WebAppBridge's annotated methods as window.androidApp, which needs
        // JavaScript enabled on the line before.
        webView.addJavascriptInterface(new WebAppBridge(), "androidApp");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bridge judges a page by its address from its start, before its scripts run.
                currentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                LogUtils.logWarn(url);
                // Each finished page starts with the share action reset, then the page is asked
                // whether it can share.
                enableShare();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title is used only when no holdTitle was given and the page title itself
                // is non-empty.
                if (titleView != null && StringUtils.isEmpty(holdTitle) && StringUtils.isNotEmpty(title)) {
                    titleView.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (line_progress != null) {
                    line_progress.setProgress(newProgress);
                    // Below 100 the bar is shown; at 100 it is removed from layout, and each
                    // visibility is set only when it changes.
                    if (newProgress < 100) {
                        if (line_progress.getVisibility() != View.VISIBLE) {
                            line_progress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (line_progress.getVisibility() != View.GONE) {
                            line_progress.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // A url starting with HOME_URL is loaded as given; any other url goes through buildUrl
        // with HelpLinks.getCommonParams() added.
        if (StringUtils.startsWithPrefix(initialUrl, HOME_URL)) {
            webView.loadUrl(initialUrl);
        } else {
            webView.loadUrl(StringUtils.buildUrl(initialUrl, HelpLinks.getCommonParams()));
        }

        // The bridge and onActivityResult both check shareHelper for null before using it.
        shareHelper = new ShareHelper(this);
    }

    /**
     * Whether the page shown is on the host of the page the app opened, on the store's own host
     * or on the app's server: the bridge serves only these pages.
     */
    private boolean isOwnPage() {
        // A null currentUrl, or a url without a host, counts as not own; host names are compared
        // ignoring case.
        String host = currentUrl != null ? Uri.parse(currentUrl).getHost() : null;
        return host != null && (host.equalsIgnoreCase(Uri.parse(initialUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(HOME_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(HelpLinks.getBaseUrl()).getHost()));
    }

    private void enableShare() {
        if (titleView != null) {
            // 0 is the same value androidCanShare passes for a page that can't share, so every
            // page starts with the share action off.
            titleView.setShow(2, 0);
        }
        if (webView != null) {
            // A page that defines canShare can answer through androidApp.androidCanShare, which
            // turns the action back on.
            webView.loadUrl("javascript:canShare(true)");
        }
    }

    private void requestShare() {
        if (webView != null) {
            // A page answers getShare by passing JSON to androidApp.androidShare, which opens the
            // share dialog.
            webView.loadUrl("javascript:getShare(true)");
        }
    }

    // reload the current page once the payment has ended
    @Subscriber(tag = PAY_END_EVENT)
    public void onWebPayEnd(boolean ended) {
        // currentUrl holds the page last started or finished, so the page shown when the event
        // arrives is fetched again.
        if (webView != null) {
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // pageGoBack returning true means the browser went back a page; the activity closes only
        // when it can't.
        if (webView.pageGoBack()) {
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to shareHelper, whatever its request code.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * JavascriptInterface methods run on a browser thread, not the UI thread, so each method
     * parses its input there and posts view changes through runOnUiThread, where isOwnPage is
     * checked against the page shown at that moment.
     */
    private class WebAppBridge {
        @JavascriptInterface
        public void androidCanShare(String canShare) {
            LogUtils.logInfo("canShare_" + canShare);
            // Only the exact text "true" enables sharing; null, empty, "false" or "1" all disable
            // it.
            final boolean shareEnabled = StringUtils.isEqualNonEmpty(canShare, "true");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (titleView != null && isOwnPage()) {
                        titleView.getRightTextView().setText("分享");
                        // The second argument is 2 to show the share action and 0 to hide it,
                        // matching the reset in enableShare.
                        titleView.setShow(2, shareEnabled ? 2 : 0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void androidShare(String share) {
            LogUtils.logInfo("getShare_" + share);
            if (StringUtils.isNotEmpty(share) && shareHelper != null) {
                JSONObject data = null;
                try {
                    // Malformed JSON is printed and dropped, leaving data null, so no dialog
                    // opens.
                    data = JSON.parseObject(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    final Information info = new Information();
                    info.image = data.getString("img");
                    info.title = data.getString("title");
                    info.description = data.getString("desc");
                    // The shared link is the page currently shown, falling back to initialUrl when
                    // currentUrl is empty.
                    info.url = StringUtils.isNotEmpty(currentUrl) ? currentUrl : initialUrl;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (shareHelper != null && isOwnPage()) {
                                shareHelper.showShareDialog(info);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void wechatPay(String payMessage) {
            LogUtils.logInfo("wechatPay_" + payMessage);
            JSONObject data = null;
            if (StringUtils.isNotEmpty(payMessage)) {
                try {
                    data = JSON.parseObject(payMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (data != null) {
                final PayReq payReq = new PayReq();
                // Each PayReq field comes from the same-named lowercase key in the page's JSON; a
                // missing key gives null.
                payReq.packageValue = data.getString("package");
                payReq.partnerId = data.getString("partnerid");
                payReq.timeStamp = data.getString("timestamp");
                payReq.nonceStr = data.getString("noncestr");
                payReq.prepayId = data.getString("prepayid");
                payReq.appId = data.getString("appid");
                payReq.sign = data.getString("sign");
                // 微信支付
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOwnPage()) {
                            return;
                        }
                        // Records PAY_END_EVENT in App before the request is sent; onWebPayEnd
                        // listens on that tag.
                        App.getInstance().setPendingEvent(PAY_END_EVENT);
                        // The WeChat API object is created and registered with the appId the page
                        // supplied before it sends the request.
                        IWXAPI api = WXAPIFactory.createWXAPI(App.getInstance(), payReq.appId);
                        api.registerApp(payReq.appId);
                        api.sendReq(payReq);
                    }
                });
            }
        }
    }
}
