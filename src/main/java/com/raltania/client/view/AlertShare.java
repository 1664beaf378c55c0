/*
 * Shows a full-width share sheet pinned to the bottom of the screen, with five platform buttons
 * and a cancel button. showShare stores the caller's listener, sets the content layout and shows
 * the dialog. onDialogCreated attaches one shared click listener to all six buttons. A tap maps
 * the button id to a SHARE_MEDIA value, passes it to the stored listener and then closes the
 * sheet. Dismissal also hides the soft keyboard.
 */
package com.raltania.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.BaseDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.raltania.client.R;

public class AlertShare extends BaseDialog {

    private OnAlertShare  shareListener;
    /**
     * Cancel has no case in the switch, so share stays null for it and for any other unmatched id.
     * Such a tap only closes the sheet.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SHARE_MEDIA share = null;
            switch (v.getId()) {
                case R.id.alert_share_wb://微博
                    share = SHARE_MEDIA.SINA;
                    break;
                case R.id.alert_share_qq://QQ
                    share = SHARE_MEDIA.QQ;
                    break;
                case R.id.alert_share_qq_c://QQ空间
                    share = SHARE_MEDIA.QZONE;
                    break;
                case R.id.alert_share_wx://微信
                    share = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.alert_share_wx_c://微信朋友圈
                    share = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
            }
            // The listener is called only with one of the five platforms, never with null, and
            // only if showShare supplied a listener.
            if (shareListener != null && share != null) shareListener.onShare(share);
            dismissDialog();
        }
    };

    public AlertShare(Activity activity) {
        super(activity);
    }

    @Override
    public void onDialogCreated(View contentView, Dialog dialog) {
        super.onDialogCreated(contentView, dialog);
        contentView.findViewById(R.id.alert_share_wb).setOnClickListener(clickListener);
        contentView.findViewById(R.id.alert_share_qq).setOnClickListener(clickListener);
        contentView.findViewById(R.id.alert_share_qq_c).setOnClickListener(clickListener);
        contentView.findViewById(R.id.alert_share_wx).setOnClickListener(clickListener);
        contentView.findViewById(R.id.alert_share_wx_c).setOnClickListener(clickListener);
        contentView.findViewById(R.id.alert_share_cancel).setOnClickListener(clickListener);

        // Bottom gravity and the dialogAnim window animation make the dialog open like a bottom
        // sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialogAnim);
    }

    public void showShare(OnAlertShare shareListener) {
        this.shareListener = shareListener;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiUtils.getInstance().hideKeyboard(activity);
            }
        });
        // The layout width is the display width in pixels, so the sheet spans the full screen
        // width whatever the dialog theme's default width is.
        setContentLayout(R.layout.app_alert_share, new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * The dialog is dismissed, then cancelled, then its reference is dropped. The null check makes
     * a second call do nothing.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Called once per platform tap, before the sheet closes.
     */
    public interface OnAlertShare {
        void onShare(SHARE_MEDIA platform);
    }
}
