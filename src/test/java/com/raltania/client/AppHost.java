/*
 * Drives the whole app under Robolectric. server() starts the API server once and publishes its
 * base URL as a system property; signIn registers a user over HTTP and stores it in App; launch
 * starts the launcher intent, lets the start screen's delay pass, and follow walks the chain of
 * activities the app starts. await, find and texts let tests wait on the main looper and read the
 * view tree. A test that signs in must do so before launch, since the start screen reads the kept
 * user.
 */
package com.raltania.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltania.client.module.User;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * The app's host here: Robolectric runs the real App and the manifest's launcher activity against
 * the stand-in API server. Its test is the start command (see README); the static helpers serve the
 * job tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Created on first use and then shared by every caller in this class loader; nothing stops it.
     */
    private static ApiServer server;

    /** Starts the stand-in server once (port from -Dstubserver.port, else a free one) and points the app at it. */
    public static ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(Integer.getInteger("stubserver.port", 0));
            // Set only on the first start; later calls return the same server and leave the
            // property as it is.
            System.setProperty("raltania.base.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Registers the mobile on the stand-in server, as another phone would, and keeps that user as
     * the app's logged-in user: the start then opens Main.
     */
    public static User signIn(String mobile) throws Exception {
        // The code request must come first: the registration below reads that code back from the
        // server with lastCode(mobile).
        post("vcode/register", "mobile=" + mobile);
        JSONObject answer = JSON.parseObject(post("user/register/mobile", "type=-1&mobile=" + mobile
                + "&vcode=" + server.lastCode(mobile) + "&name=Tester&stature=165&weight=55&pregnancy=1"
                + "&birthday=1990-01-01&menstrual=2026-10-01&period=5"));
        // The reply's "data" field is itself JSON and is parsed into User; setUser makes it the
        // kept user, so a later launch opens Main.
        User user = JSON.parseObject(answer.getString("data"), User.class);
        App.getInstance().setUser(user);
        return user;
    }

    private static String post(String path, String form) throws Exception {
        // Going through server() rather than the field lets a post run first, as signIn's first
        // post is what starts the server.
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        // Asking for output makes HttpURLConnection send the form as a POST body; getInputStream
        // sends it and throws on an error status.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // A wall-clock deadline: each round runs the main looper's due tasks, then sleeps 20 ms so
        // worker threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever was posted by the time the condition turned true; if it held
        // at once, this is the only idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity, waits out the start screen and follows the screens it opens. */
    public static Activity launch() throws Exception {
        server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launch);
        // Moves the looper's clock 3.5 s ahead so the start screen's delayed task runs before
        // follow looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        return follow(activity);
    }

    /** Builds and shows the activity the intent names, or the app's activity it resolves to. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // An explicit component names the class directly; otherwise the package manager resolves
        // the intent to one of the app's activities.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // The intent is passed on so the activity's getIntent sees its extras; setup takes it
        // through creation until visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Shows each screen the app has asked to start since, and returns the last one shown. */
    public static Activity follow(Activity activity) throws Exception {
        // Runs pending tasks first, so any screen they start is queued before the loop polls.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each poll takes one started intent off the queue; a screen that starts another in its
        // turn is picked up on the next pass.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null && RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null) {
                continue; // another app's screen (the system's permission dialog, a browser)
            }
            activity = start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The first view under this one that shows exactly this text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares the shown CharSequence, spans included, with no toString.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view drops its whole subtree; empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts(root));
        // At least 1×1, since createBitmap rejects a zero size when the root has not been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, whose target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }
}
