/*
 * Provides a Dialog subclass and a nested builder for a small alert made of a message or a custom
 * view and up to two text buttons. The builder collects text, button listeners, platform listeners
 * and cancel flags. create then inflates the onecode_alert layout and fills it in. A custom view
 * replaces everything in the alert_content container; otherwise the message is shown, with a fixed
 * default text when it is empty. A button with empty text is hidden, and the divider is shown only
 * when both buttons are visible. show is create followed by show, so each call builds a new dialog
 * from the builder's current state.
 */
package alnolin.lib.onecode.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import alnolin.lib.onecode.utils.StringUtils;

import com.raltania.client.R;

public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * 样式：对话信息（或自定义视图）、左按钮和右按钮
     */
    public static class AlertBuilder {
        private String message;
        private String leftButtonText;
        private String rightButtonText;
        private DialogInterface.OnClickListener leftButtonListener;
        private DialogInterface.OnClickListener rightButtonListener;
        private Context context;
        private View customView;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnKeyListener keyListener;
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;


        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder(Context context, View customView) {
            this.context = context;
            this.customView = customView;
        }


        public AlertBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public AlertBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public AlertBuilder setOnShowListener(DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public AlertBuilder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public AlertBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource id is turned into text right away through the builder's context.
         */
        public AlertBuilder setMessage(int message) {
            this.message =
                    this.context.getString(message);
            return this;
        }

        /**
         * If StringUtils.isEmpty accepts the text, create hides this button. A null listener means
         * a click only closes the dialog.
         */
        public AlertBuilder setLeftButton(String text, OnClickListener l) {
            this.leftButtonText = text;
            this.leftButtonListener = l;
            return this;
        }

        public AlertBuilder setRightButton(String text, OnClickListener l) {
            this.rightButtonText = text;
            this.rightButtonListener = l;
            return this;
        }

        /**
         * Resolves the resource to a string and hands it to the String overload.
         */
        public AlertBuilder setLeftButton(int textId, OnClickListener l) {
            return this.setLeftButton(this.context.getString(textId), l);
        }

        public AlertBuilder setRightButton(int textId, OnClickListener l) {
            return this.setRightButton(this.context.getString(textId), l);
        }

        public void show() {
            create().show();
        }

        public CustomAlertDialog create() {

            // The theme is fixed to DialogAlert, which is the same style BaseDialog uses by
            // default.
            final CustomAlertDialog dialog = new CustomAlertDialog(this.context, R.style
                    .DialogAlert);

            // 获取布局
            View rv = View.inflate(this.context, R.layout.onecode_alert, null);

            // A custom view takes priority, and the message is then ignored. The view must not
            // already have a parent, because ViewGroup.addView throws if it does.
            if (customView != null) {
                ((LinearLayout) rv.findViewById(R.id.alert_content)).removeAllViews();
                ((LinearLayout) rv.findViewById(R.id.alert_content)).addView(customView);
            } else {
                if (StringUtils.isEmpty(this.message)) {
                    // The default is written back into the builder field, so later create calls
                    // also see it.
                    message = "未知提示";
                }
                ((TextView) rv.findViewById(R.id.alert_msg)).setText(this.message);
            }
            // Counts the visible buttons so the divider can be chosen below.
            int btCount = 0;
            if (StringUtils.isEmpty(this.leftButtonText)) {
                rv.findViewById(R.id.alert_bt_left).setVisibility(View.GONE);
            } else {
                rv.findViewById(R.id.alert_bt_left).setVisibility(View.VISIBLE);
                ((Button) rv.findViewById(R.id.alert_bt_left)).setText(leftButtonText);
                rv.findViewById(R.id.alert_bt_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the listener runs. cancel() also triggers
                        // any OnCancelListener set through the builder.
                        dialog.dismiss();
                        dialog.cancel();
                        if (leftButtonListener != null) {
                            // The left button reports BUTTON_POSITIVE, so a listener shared by
                            // both buttons can tell them apart by this value.
                            leftButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                btCount++;
            }
            if (StringUtils.isEmpty(this.rightButtonText)) {
                rv.findViewById(R.id.alert_bt_right).setVisibility(View.GONE);
            } else {
                rv.findViewById(R.id.alert_bt_right).setVisibility(View.VISIBLE);
                ((Button) rv.findViewById(R.id.alert_bt_right)).setText(rightButtonText);
                rv.findViewById(R.id.alert_bt_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog.cancel();
                        if (rightButtonListener != null) {
                            // The right button reports BUTTON_NEGATIVE.
                            rightButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
                btCount++;
            }

            // For example, with only left text set btCount is 1 and the divider is hidden; with
            // both set it is 2 and the divider shows.
            if (btCount == 2) {
                rv.findViewById(R.id.alert_bt_line).setVisibility(View.VISIBLE);
            } else {
                rv.findViewById(R.id.alert_bt_line).setVisibility(View.GONE);
            }


            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Each listener is attached only when it is not null, so listeners left unset are
            // never passed to the dialog.
            if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
            if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
            if (showListener != null) dialog.setOnShowListener(showListener);
            if (keyListener != null) dialog.setOnKeyListener(keyListener);

            dialog.setCancelable(this.cancelable);
            // The content view is set last, after all of its children have been configured.
            dialog.setContentView(rv);
            return dialog;
        }
    }
}
