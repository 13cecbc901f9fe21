/*
 * Loads three raw sound clips into a SoundPool in the constructor and plays one of them on demand.
 * The pool and the sound IDs are static, so each new instance replaces them for all instances.
 */
package mx.edu.zennotix.asistencia_sia.Views.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import mx.edu.zennotix.asistencia_sia.R;

public class SoundPlayer {

    private AudioAttributes audioAttributes;
    final int SOUND_POOL_MAX = 2;

    private static SoundPool soundPool;
    private static int asistenciaSound;
    private static int retardoSound;
    private static int faltaSound;

    public SoundPlayer(Context context) {
        // SoundPool.Builder needs API 21; older devices use the deprecated constructor on the
        // notification stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(SOUND_POOL_MAX)
                    .build();

        } else {
            soundPool = new SoundPool(SOUND_POOL_MAX, AudioManager.STREAM_NOTIFICATION, 0);
        }

        // load works asynchronously and returns an ID at once; playing before loading finishes may
        // give no sound.
        asistenciaSound = soundPool.load(context, R.raw.asistencia, 1);
        retardoSound = soundPool.load(context, R.raw.retardo1, 1);
        faltaSound = soundPool.load(context, R.raw.falta, 1);

    }
    public void playAsistenciaSound(){
        // Plays at full volume on both channels, with priority 1, no loop (0) and normal rate
        // (1.0).
        soundPool.play(asistenciaSound, 1, 1, 1, 0, 1);
    }

    public void playRetardoSound(){
        soundPool.play(retardoSound, 1, 1, 1, 0, 1);
    }

    public void playFaltaSound(){
        soundPool.play(faltaSound, 1, 1, 1, 0, 1);
    }
}
