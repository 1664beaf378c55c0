/*
 * Opens the experts list from Main's "+" menu and waits for the server's experts to show and to be
 * stored by HealthDataManager under their IM ids. Tapping an expert must start
 * ConversationActivity with that expert's IM id as the targetId query parameter. The second test
 * starts a private chat through RongIM directly under a Turkish default locale and checks that it
 * still reaches ConversationActivity.
 */
package com.raltania.client.activity;

import static com.raltania.client.fragment.InformationCatePagerFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.raltania.client.AppHost;
import com.raltania.client.R;
import com.raltania.client.utils.HealthDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.Locale;

/** The experts list from the "+" menu, kept locally, and a chat through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpListActivityTest {

    @Test
    public void expertsAreListedKeptAndOpenAChat() throws Exception {
        AppHost.signIn("13900002301");
        Activity main = AppHost.launch();
        main.findViewById(R.id.main_menu_add).performClick();
        // Idling the main looper lets the menu finish opening before its expert action is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.main_expert).performClick();
        Activity experts = AppHost.follow(main);
        assertEquals(HelpListActivity.class, experts.getClass());
        AppHost.await(() -> AppHost.texts(experts.findViewById(R.id.refresh_view))
                .containsAll(List.of("刘佳 医生", "陈志强 医生", "周琳 护士")));
        // The local copy is written separately from the list being shown, so it needs its own
        // wait.
        AppHost.await(() -> HealthDataManager.getExpertByImId("expert_3") != null);
        assertEquals("周琳 护士", HealthDataManager.getExpertByImId("expert_3").name);

        click(experts.findViewById(R.id.refresh_view), "陈志强 医生");
        Activity chat = AppHost.follow(experts);
        assertEquals(ConversationActivity.class, chat.getClass());
        assertTrue(AppHost.texts(chat.findViewById(R.id.title_view)).contains("陈志强 医生"));
        // The chat is opened by a URI, and its targetId parameter carries the expert's IM id, not
        // the expert's name.
        assertEquals("expert_2", chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void aChatOpensOnATurkishDevice() throws Exception {
        Locale given = Locale.getDefault();
        // Turkish case rules map "I" to a dotless "ı". A page name that goes through a
        // default-locale case change could therefore fail to match, and this test checks that the
        // chat still opens.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Activity start = AppHost.launch();
            RongIM.getInstance().startPrivateChat(start, "expert_1", "刘佳 医生"); // its page is conversation/private
            Activity chat = AppHost.follow(start);
            assertEquals(ConversationActivity.class, chat.getClass());
        } finally {
            // The original default is restored so the Turkish locale does not carry into later
            // tests in the same JVM.
            Locale.setDefault(given);
        }
    }
}
