/*
 * Plays one voice clip at a time through a MediaPlayer while animating a compound drawable on a
 * TextView. playVoice stops any current clip, records the target view, drawable and path, and
 * either has VoiceLoader fetch an http clip or uses a local file directly; both routes reach
 * onFileReady, which starts the animation, takes transient audio focus and plays the file.
 * stopPlaying, reached on completion, failure or a new clip, stops the animation, releases the
 * player, abandons focus and notifies the listener. toggleAnimation lets a newly bound view show
 * either the running animation or its static state.
 */
package com.raltania.client.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.VoiceLoader;

import com.raltania.client.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayAnimUtils implements MediaPlayer.OnCompletionListener, VoiceLoader.VoiceLoaderListener {
    /**
     * Callers using getInstance share this player and animation state, so starting a clip anywhere
     * stops the one before it.
     */
    private static PlayAnimUtils instance;

    public static PlayAnimUtils getInstance() {
        if (instance == null)
            instance = new PlayAnimUtils();
        return instance;
    }

    private VoiceLoader voiceLoader;
    private TextView targetView;
    private MediaPlayer player = null;
    private OnPlayAnimListener animListener;

    /**
     * drawableIndex picks the compound drawable slot, 0 left, 1 top, 2 right, 3 bottom, matching
     * the argument order of setCompoundDrawablesWithIntrinsicBounds; the drawable in that slot is
     * cast to AnimationDrawable, so drawableRes must be an animation.
     */
    private int drawableRes;
    private int drawableIndex;
    /**
     * Set when playback is requested and not cleared on stop, so a matching path alone does not
     * mean a clip is playing.
     */
    private String currentPath;

    public void setAnimListener(OnPlayAnimListener anim) {
        animListener = anim;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Null or empty paths never match.
     */
    public boolean isCurrentPath(String path) {
        return StringUtils.isNotEmpty(currentPath) && StringUtils.isNotEmpty(path) && path.equals(currentPath);
    }

    /**
     * If this path is playing, the view becomes the new target and its drawable is replaced and
     * started; otherwise any animation on the view is stopped and the static resource set, or left
     * as it is when toggleRes is 0. An exception, such as an empty or non-animated slot, is
     * printed and ends the call.
     */
    public void toggleAnimation(String path, TextView view, int toggleRes, int index) {
        try {
            if (isPlaying() && isCurrentPath(path)) {
                targetView = view;
                drawableRes = toggleRes;
                drawableIndex = index;
                startAnimation();
            } else {
                if (view != null && view.getCompoundDrawables().length >= index) {
                    AnimationDrawable drawable = (AnimationDrawable) view.getCompoundDrawables()[index];
                    drawable.stop();

                    if (toggleRes > 0) {
                        view.setCompoundDrawablesWithIntrinsicBounds(index == 0 ? toggleRes : 0, index == 1 ? toggleRes : 0, index == 2 ? toggleRes : 0, index == 3 ? toggleRes : 0);
                    }
                } else if (view != null) {
                    if (toggleRes > 0) {
                        view.setCompoundDrawablesWithIntrinsicBounds(index == 0 ? toggleRes : 0, index == 1 ? toggleRes : 0, index == 2 ? toggleRes : 0, index == 3 ? toggleRes : 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stops the drawable in the recorded slot, then sets the resource again in place of the
     * stopped one.
     */
    public void stopAnimation() {
        try {
            if (targetView != null) {
                if (targetView != null && targetView.getCompoundDrawables().length >= drawableIndex) {
                    AnimationDrawable drawable = (AnimationDrawable) targetView.getCompoundDrawables()[drawableIndex];
                    drawable.stop();

                    if (drawableRes > 0) {
                        targetView.setCompoundDrawablesWithIntrinsicBounds(drawableIndex == 0 ? drawableRes : 0, drawableIndex == 1 ? drawableRes : 0, drawableIndex == 2 ? drawableRes : 0, drawableIndex == 3 ? drawableRes : 0);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setting the resource first puts a drawable from it into the slot, which is then cast and
     * started.
     */
    public void startAnimation() {
        try {
            if (targetView != null) {
                if (drawableRes > 0) {
                    targetView.setCompoundDrawablesWithIntrinsicBounds(drawableIndex == 0 ? drawableRes : 0, drawableIndex == 1 ? drawableRes : 0, drawableIndex == 2 ? drawableRes : 0, drawableIndex == 3 ? drawableRes : 0);
                }
                AnimationDrawable drawable = (AnimationDrawable) targetView.getCompoundDrawables()[drawableIndex];
                drawable.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by VoiceLoader with a downloaded file and directly by playVoice for local paths;
     * stopping again here means only one player exists whichever route arrives. A null or absent
     * file only reports onStop and the animation never starts.
     */
    @Override
    public void onFileReady(File file, String url) {
        stopPlaying();
        currentPath = url;

        if (file != null && file.exists()) {
            startAnimation();

            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);

            requestAudioFocus(true);

            try {
                // The player keeps its own copy of the descriptor, so the stream is closed at once.
                FileInputStream stream = new FileInputStream(file);
                try {
                    player.setDataSource(stream.getFD());
                } finally {
                    stream.close();
                }
                // prepare is synchronous and blocks the calling thread until the file is ready;
                // onStart fires only once start has been called.
                player.prepare();
                player.start();

                if (animListener != null) {
                    animListener.onStart();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A clip that cannot be played ends as if it had finished.
                stopPlaying();
            }
        } else {
            if (animListener != null) {
                animListener.onStop();
            }
        }
    }

    /**
     * Strings that are http URLs go through VoiceLoader and arrive later in onFileReady; any other
     * string is treated as a local file path.
     */
    public void playVoice(String voice, TextView textView, int drawableRes, int drawableIndex) {
        stopPlaying();

        targetView = textView;
        this.drawableRes = drawableRes;
        this.drawableIndex = drawableIndex;
        currentPath = voice;

        if (StringUtils.isHttpUrl(voice)) {
            if (voiceLoader == null)
                voiceLoader = new VoiceLoader(this);
            voiceLoader.loadVoice(voice);
        } else {
            onFileReady(new File(voice), voice);
        }
    }

    public void stopPlaying() {
        // The animation stops before the player, which is then released. Focus is abandoned and
        // onStop fires even when nothing was playing.
        stopAnimation();

        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
        }

        requestAudioFocus(false);

        if (animListener != null) {
            animListener.onStop();
        }

        player = null;
    }

    /**
     * A player whose isPlaying call throws counts as not playing.
     */
    public boolean isPlaying() {
        boolean ret = false;
        try {
            if (player != null) {
                ret = player.isPlaying();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void release() {
        try {
            if (player != null) {
                // stopPlaying() releases the player and clears the field
                stopPlaying();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A clip that plays to the end gets the same cleanup as an explicit stop, including onStop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlaying();
    }

    /**
     * Requests transient focus on the music stream, or abandons it, with no focus-change listener;
     * returns true only when the system grants the request, and this class ignores the result.
     */
    public static boolean requestAudioFocus(boolean isRequest) {
        AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);

        if (isRequest) {
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return true;
            }
        } else {
            int result = am.abandonAudioFocus(null);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * onStart fires once a clip has begun; onStop fires on every stopPlaying call and again when
     * onFileReady finds no file.
     */
    public interface OnPlayAnimListener {
        void onStart();

        void onStop();
    }

}
