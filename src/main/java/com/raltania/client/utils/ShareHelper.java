/*
 * Wraps the social share SDK for one activity. showShareDialog opens AlertShare and, once a
 * platform is picked, sends a ShareAction for the article; shareListener reports the outcome as a
 * toast on that activity. authorize fetches a platform's profile through UMShareAPI, and
 * onActivityResult hands activity results to the same UMShareAPI instance.
 */
package com.raltania.client.utils;

import android.app.Activity;
import android.content.Intent;

import alnolin.lib.onecode.utils.UiUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.raltania.client.module.Information;
import com.raltania.client.view.AlertShare;

/**
 * Shares an article through the share sheet, and signs in with a third-party platform. The owning
 * activity forwards its results to onActivityResult.
 */
public class ShareHelper {

    private Activity activity;

    /**
     * One listener is shared by every share from this helper. Each outcome only shows a toast;
     * nothing is reported back to the caller.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            UiUtils.getInstance().showToast(activity, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            UiUtils.getInstance().showToast(activity, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            UiUtils.getInstance().showToast(activity, "分享已取消");
        }
    };

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the share sheet; the chosen platform gets the article's title, description, link and
     * picture. Null information shows nothing.
     */
    public void showShareDialog(final Information information) {
        if (information == null) return;
        new AlertShare(activity).showShare(new AlertShare.OnAlertShare() {
            @Override
            public void onShare(SHARE_MEDIA platform) {
                // information is captured as a final reference, so the share uses its fields as
                // they are when the platform is tapped, not when the sheet opened.
                new ShareAction(activity)
                        .setPlatform(platform)
                        .withTitle(information.title)
                        .withText(information.description)
                        .withTargetUrl(information.url)
                        .withImageUrl(information.image)
                        .setCallback(shareListener)
                        .share();
            }
        });
    }

    /**
     * Signs in with the platform and hands its profile to the listener. A null activity signs in
     * from the helper's own.
     */
    public void authorize(SHARE_MEDIA platform, Activity from, UMAuthListener listener) {
        // UMShareAPI is always obtained from the helper's own activity, even when sign-in starts
        // from another activity.
        UMShareAPI.get(activity).getPlatformInfo(from != null ? from : activity, platform, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
