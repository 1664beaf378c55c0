/*
 * Exercises login and registration against AppHost's server. The app starts on registration, and
 * its title's right button leads to login; each flow types into fields, taps submit, and follows
 * the activity started once the server answers. The package-visible helpers at the end are shared
 * with other tests. tap idles the main looper after every click so that click debouncing lets the
 * next click through; dialog waits for a showing dialog that contains a message; find searches a
 * dialog's view tree breadth first. Tests check the resulting screen's class and "type" extra,
 * App's current user, and what was started.
 */
package com.raltania.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import alnolin.lib.onecode.view.TitleView;

import com.raltania.client.App;
import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.service.DataDownloadService;
import com.raltania.client.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Log in with mobile and code, third-party login, log out, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

    @Test
    public void logInWithMobileAndCode() throws Exception {
        AppHost.signIn("13800000201");
        // The account stays registered on the server while this app is signed out, so login has to
        // go through the code step.
        App.getInstance().setUser(null); // registered on another phone, logged out here
        Activity screen = loginScreen();
        type(screen, R.id.edit_mobile, "13800000201");
        // A registered number sends the first submit to the screen in login mode, and the code
        // typed there is the last one the server issued for that number.
        screen = submit(screen);
        assertEquals(LoginRegisterActivity.MODE_LOGIN, screen.getIntent().getIntExtra("type", -1));
        type(screen, R.id.edit_code, AppHost.server().lastCode("13800000201"));
        Activity main = submit(screen);

        assertEquals(MainActivity.class, main.getClass());
        assertEquals("13800000201", App.getInstance().getCurrentUser().mobile);
        // A successful login also starts DataDownloadService, which is checked as the next started
        // service.
        assertEquals(DataDownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Launching again lands on Main, so the logged-in user survives a restart.
        assertEquals(MainActivity.class, AppHost.launch().getClass()); // a restart keeps the user
    }

    @Test
    public void unregisteredNumberIsOfferedRegistration() throws Exception {
        Activity screen = loginScreen();
        type(screen, R.id.edit_mobile, "13800000202");
        // This uses tap and not submit, because the server's answer here is a dialog and no
        // activity starts, so submit's wait would never be met.
        tap(screen, R.id.comm_submit);
        click(dialog("此手机号还未注册，是否立即注册？"), "立即注册");

        Activity register = AppHost.follow(screen);
        // Registration opens in MODE_REGISTER with the typed number already filled in.
        assertEquals(LoginRegisterActivity.MODE_REGISTER, register.getIntent().getIntExtra("type", -1));
        assertEquals("13800000202", ((EditText) register.findViewById(R.id.edit_mobile)).getText().toString());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Activity register = AppHost.launch();
        String code = RegisterInfoActivityTest.sendCode(register, "13800000203");
        // Only the first digit changes: a leading "0" becomes "1" and any other digit becomes "0".
        // For example, "0412" becomes "1412" and "5873" becomes "0873", so the code keeps its
        // length but never matches.
        type(register, R.id.edit_code, (code.startsWith("0") ? "1" : "0") + code.substring(1));
        tap(register, R.id.comm_submit);
        AppHost.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        Activity login = loginScreen();
        tap(login, R.id.login_other_1);
        // On first use the third-party account is not registered, so a dialog leads to the
        // registration info screen, where a mobile is given.
        click(dialog("您尚未注册,请注册"), "确定");
        Activity info = RegisterInfoActivityTest.registerInfo(AppHost.follow(login), "13800000204");
        RegisterInfoActivityTest.pick(info);
        Activity main = submit(info);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("QQ用户", App.getInstance().getCurrentUser().name);

        // After logout, the same third-party login maps to the user registered above, so it
        // reaches Main without the dialog.
        ActivityNavigator.getInstance().logout(main);
        login = AppHost.follow(main);
        tap(login, R.id.login_other_1);
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, AppHost.follow(login).getClass());
        assertEquals("13800000204", App.getInstance().getCurrentUser().mobile);
    }

    @Test
    public void logOut() throws Exception {
        AppHost.signIn("13800000205");
        Activity main = AppHost.launch();
        ActivityNavigator.getInstance().openAbout(main);
        Activity about = AppHost.follow(main);
        // Logout from About finishes every open screen, Main included, and starts login in
        // MODE_NEXT. With no user left, a new launch also lands on login.
        ActivityNavigator.getInstance().logout(about);

        assertFalse(App.getInstance().isLogin());
        assertTrue(main.isFinishing() && about.isFinishing());
        Activity login = AppHost.follow(about);
        assertEquals(LoginRegisterActivity.class, login.getClass());
        assertEquals(LoginRegisterActivity.MODE_NEXT, login.getIntent().getIntExtra("type", -1));
        assertEquals(LoginRegisterActivity.class, AppHost.launch().getClass());
    }

    /** The app starts on registration; its title's right button goes to login. */
    static Activity loginScreen() throws Exception {
        Activity register = AppHost.launch();
        tap(register, R.id.title_view);
        return AppHost.follow(register);
    }

    /** Clicks the screen's submit button and follows the screen it opens once the server has answered. */
    static Activity submit(Activity screen) throws Exception {
        tap(screen, R.id.comm_submit);
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.follow(screen);
    }

    /**
     * Taps the view (a title bar: its right button), then lets the main loop run, as the time
     * between a person's taps would: the views' click debouncing waits for that.
     */
    static void tap(Activity screen, int id) {
        // For a TitleView the right text view is clicked, because that view holds the title's
        // action.
        View view = screen.findViewById(id);
        (view instanceof TitleView ? ((TitleView) view).getRightTextView() : view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for the dialog that shows the message. */
    static Dialog dialog(String message) {
        // The latest dialog may be an earlier one or not yet showing, so the wait requires it to
        // be showing and to contain the message.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the dialog's view that shows the text. */
    static void click(Dialog dialog, String text) {
        // contentEquals compares the CharSequence itself, so a styled (non-String) text still
        // matches.
        find(dialog, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).performClick();
        AppHost.await(() -> true);
    }

    /** The first view in the dialog that matches. */
    static View find(Dialog dialog, Predicate<View> match) {
        // views serves as both queue and visited list. Each view is tested, then its children are
        // appended, so the loop ends when every view has been seen and the shallowest match wins.
        // For example, a title text directly under the decor view is found before the buttons
        // nested in a row.
        List<View> views = new ArrayList<>(List.of(dialog.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (match.test(views.get(i))) {
                return views.get(i);
            }
            for (int c = 0; views.get(i) instanceof ViewGroup && c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
        }
        return null;
    }
}
