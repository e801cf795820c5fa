/*
 * Plays an audio stream once through a Java Sound clip and returns without waiting for playback to
 * end.
 */
package pl.brilafen.Util;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class PlaySound {

    /**
     * Plays a WAV stream without blocking; a missing stream or audio device is only logged.
     */
    public static void playAudioFile(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            final Clip clip = AudioSystem.getClip();
            // Closing the clip when playback stops frees its audio line, since the method returns
            // before the sound ends.
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            // getAudioInputStream needs a stream that supports mark and reset to detect the
            // format, which the buffered wrapper provides.
            clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(stream)));
            clip.start();
        } catch (Exception e) {
            Logger.getInstance().logDebug("PlaySound: " + e);
        }
    }
}
