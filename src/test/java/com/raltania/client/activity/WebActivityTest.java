/*
 * Opens an article from the home carousel into the web screen and exercises its WebView through
 * Robolectric's shadow: the loaded URL, the progress bar driven by the chrome client, and the
 * JavaScript bridge named "androidApp". call invokes a bridge method by reflection and then idles
 * the main looper, so whatever the bridge posts to the UI has run before the next check. The tests
 * expect share and pay to work for the server's pages, and to be ignored once a page of another
 * host starts loading. shareToWeChat is used by both the web screen and the article screen.
 */
package com.raltania.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.module.CommAction;
import com.raltania.client.module.Information;
import com.raltania.client.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** The web screen; sharing from it and from the article screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void theArticleLoadsWithTheCommonParamsAndTheBarFollowsIt() throws Exception {
        Activity web = openArticle("13800002501");
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The article URL points at the server's info path and ends with the common platform and
        // version parameters.
        assertTrue(url, url.startsWith(AppHost.server().baseUrl() + "info/"));
        assertTrue(url, url.endsWith("platform=android&version=1.0"));

        WebView page = web.findViewById(R.id.web_view);
        View bar = web.findViewById(R.id.line_progress);
        // Progress fed to the chrome client drives the line bar: 40 shows it and 100 hides it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void thePagesShareOpensTheShareSheet() throws Exception {
        Activity web = openArticle("13800002502");
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.web_view));
        TitleView title = web.findViewById(R.id.title_view);

        // When the page says it can share, the title's right text appears; tapping it asks the
        // page for content through getShare(true).
        call(page, "androidCanShare", "true");
        assertEquals(View.VISIBLE, title.getRightTextView().getVisibility());
        title.getRightTextView().performClick();
        assertEquals("javascript:getShare(true)", page.getLastLoadedUrl());
        // The page answers with what to share.
        call(page, "androidShare", "{\"title\":\"Article\",\"desc\":\"About it\",\"img\":\"http://127.0.0.1/a.png\"}");
        shareToWeChat();
    }

    @Test
    public void wechatPayGoesThroughThePayStandInAndThePageLearnsItEnded() throws Exception {
        Activity web = openArticle("13800002503");
        WebView view = web.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(view);
        String url = page.getLastLoadedUrl();
        // The first load is reported finished, so the page counts as loaded before the pay call.
        page.getWebViewClient().onPageFinished(view, url);

        call(page, "wechatPay", "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"order1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        // The pay call loads something into the WebView, so the last URL moves off the article.
        assertNotEquals(url, page.getLastLoadedUrl());
        // The pay app would open and come back: nothing was paid, and the page is loaded again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(web);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, page.getLastLoadedUrl());
    }

    @Test
    public void aPageOfAnotherHostGetsNoShareNorPay() throws Exception {
        Activity web = openArticle("13777200101");
        WebView view = web.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(view);
        page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
        // A link leads to another site, whose script calls the bridge while it loads.
        page.getWebViewClient().onPageStarted(view, "https://other.example/page", null);
        call(page, "androidCanShare", "true");
        assertEquals(View.GONE, ((TitleView) web.findViewById(R.id.title_view)).getRightTextView().getVisibility());
        call(page, "wechatPay", "{\"appid\":\"wx2\",\"prepayid\":\"order2\",\"sign\":\"s\"}");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(web);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:canShare(true)", page.getLastLoadedUrl()); // no payment ended to reload for
    }

    @Test
    public void theArticleScreenSharesToo() throws Exception {
        AppHost.signIn("13800002504");
        Activity main = AppHost.launch();
        Information information = new Information();
        information.title = "An article";
        information.content = "Its text.";
        information.url = AppHost.server().baseUrl() + "info/1";
        // Opens the article screen directly through the navigator, with an Information built by
        // hand that holds a title, a text and a server URL.
        ActivityNavigator.getInstance().openInformationDetail(main, information);
        Activity detail = AppHost.follow(main);
        assertEquals(InformationDetailActivity.class, detail.getClass());

        ((TitleView) detail.findViewById(R.id.title_view)).getRightTextView().performClick();
        shareToWeChat();
    }

    /** From the start, logged in: home, the carousel's article card, the web screen. */
    private static Activity openArticle(String mobile) throws Exception {
        AppHost.signIn(mobile);
        Activity main = AppHost.launch();
        // The wait on "60分" ends once the home list has loaded, before the carousel is touched.
        AppHost.await(() -> AppHost.texts(main.findViewById(R.id.refresh_view)).contains("60分"));
        ViewPager carousel = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_menu_head_ads)).getChildAt(0);
        // Jumping to the last page and idling for a second lets the pager build the pages around
        // it; only the built children are searched.
        carousel.setCurrentItem(carousel.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // Every built child whose CommAction tag is an information card is clicked, and the
            // follow below takes the activity that was started.
            if (((CommAction) carousel.getChildAt(i).getTag()).type == CommAction.TYPE_INFORMATION) {
                carousel.getChildAt(i).performClick();
            }
        }
        Activity web = AppHost.follow(main);
        assertEquals(WebActivity.class, web.getClass());
        return web;
    }

    /** What the page's script calls on the app's bridge. */
    private static void call(ShadowWebView page, String method, String argument) throws Exception {
        Object bridge = page.getJavascriptInterface("androidApp");
        // getDeclaredMethod finds the method with one String parameter whatever its visibility,
        // and setAccessible lets it be called even when it is not public.
        Method call = bridge.getClass().getDeclaredMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, argument);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks WeChat in the share sheet; the share stand-in reports it shared. */
    private static void shareToWeChat() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.alert_share_wx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast shows that the share reported success.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
