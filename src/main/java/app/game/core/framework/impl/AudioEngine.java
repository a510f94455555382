package app.game.core.framework.impl;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The asset files and the SoundPool that GameAssets loads and plays the sounds with.
 */
public class AudioEngine {
    public AssetManager assets;
    public SoundPool soundPool;

    /**
     * Four streams is SoundPool's limit here. A fifth sound started while four are playing makes
     * the pool stop one of them.
     */
    public AudioEngine(Activity activity) {
        assets = activity.getAssets();
        // four streams, like the pool the splash builds again after a pause
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .build();
    }
}
