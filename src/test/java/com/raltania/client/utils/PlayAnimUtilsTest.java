/*
 * Checks that PlayAnimUtils releases its MediaPlayers: starting a second clip ends the player of
 * the first, and the second player is ended once its clip finishes. Robolectric's
 * ShadowMediaPlayer gives every source the same fixed length, and a create listener records each
 * player in the order it is made.
 */
package com.raltania.client.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Voice clips play one at a time, and each player is let go once its clip is done. */
@RunWith(RobolectricTestRunner.class)
public class PlayAnimUtilsTest {

    @Test
    public void replacedAndFinishedClipsReleaseTheirPlayers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // MediaInfo(1000, 0) gives every clip a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Players are recorded in creation order, so index 0 belongs to the first playVoice call
        // and index 1 to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File clip = new File(app.getCacheDir(), "clip.amr");
        // A file must exist at the path, but its bytes are never played; the duration comes from
        // the provider above.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        TextView view = new TextView(app);
        PlayAnimUtils.getInstance().playVoice(clip.getPath(), view, 0, 0);
        PlayAnimUtils.getInstance().playVoice(clip.getPath(), view, 0, 0); // another voice while the first plays
        // END is the state of a player after release(), so the first player was released and not
        // just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Two seconds on the main looper runs past the 1000 ms clip, so its completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the second clip finishes
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }
}
