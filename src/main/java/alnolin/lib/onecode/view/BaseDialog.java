/*
 * Keeps dialog settings in public fields and turns them into a new platform Dialog when show is
 * called. show builds the dialog with the theme from getThemeResId, copies over each listener that
 * is not null along with the two cancel flags, and sets fullscreen window flags on KitKat and
 * later. It then calls the onDialogCreated hook and attaches the view. The settings are read only
 * at that point, so setters must run before show.
 */
package alnolin.lib.onecode.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raltania.client.R;

public abstract class BaseDialog {

    public Activity activity;

    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnShowListener showListener;
    public DialogInterface.OnKeyListener keyListener;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = false;

    /**
     * Null until the first show call, then replaced by a new instance on every call.
     */
    public android.app.Dialog dialog;

    public BaseDialog(Activity activity) {
        this.activity = activity;
    }



    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    /**
     * The view is inflated with a null parent, so only the params given here decide its layout.
     */
    public void setContentLayout(int contentLayoutId, ViewGroup.LayoutParams params) {
        show(View.inflate(activity, contentLayoutId, null), params);
    }

    public void show(View v, ViewGroup.LayoutParams params) {

        // Every call builds a fresh Dialog, so changes to the settings after this point never
        // reach a dialog that already exists.
        dialog = new android.app.Dialog(activity, getThemeResId());
        if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        if (showListener != null) dialog.setOnShowListener(showListener);
        if (keyListener != null) dialog.setOnKeyListener(keyListener);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        // KITKAT is API 19; below that level the window keeps its default flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before setContentView, so a subclass can change the dialog or the view before the
        // view is attached.
        onDialogCreated(v, dialog);
        if (params != null) {
            dialog.setContentView(v, params);
        } else {
            dialog.setContentView(v);
        }
    }

    /**
     * An empty hook that subclasses override.
     */
    public void onDialogCreated(View view, Dialog dialog){

    }

    /**
     * Subclasses override this to build the dialog with a different style.
     */
    public int getThemeResId() {
        return R.style.DialogAlert;
    }

}
