/*
 * Start screen that waits three seconds and then routes to the main screen when the user is logged
 * in, or to login otherwise. The delayed task lives on one handler, and onDestroy cancels it so it
 * cannot run after the screen is gone.
 */
package com.raltania.client.activity;

import android.os.Bundle;
import android.os.Handler;

import alnolin.lib.onecode.base.BaseActivity;

import com.raltania.client.App;
import com.raltania.client.R;
import com.raltania.client.utils.ActivityNavigator;

public class AppStartActivity extends BaseActivity {

    private Handler handler = new Handler();
    private Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any further pending copies of this task, so one post leads to one navigation.
            handler.removeCallbacks(this);
            if (App.getInstance().isLogin())
                ActivityNavigator.getInstance().goToMain(AppStartActivity.this);
            else {
                ActivityNavigator.getInstance().goToLoginWithOther(AppStartActivity.this, "", -1, "", "", "");
                finish();
            }
        }
    };

    @Override
    protected void onStatusRetry(int status) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_app_start);
        handler.postDelayed(navigateRunnable, 3000);
        ActivityNavigator.getInstance().registerYouzanUser();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Back presses are swallowed, so the user cannot leave during the delay.
     */
    @Override
    public void onBackPressed() {

    }
}
