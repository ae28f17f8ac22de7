/*
 * Lazily creates one shared MediaPlayer subclass instance with double-checked locking: the
 * volatile field lets callers skip the lock once set, and the second null check inside the lock
 * stops two threads each creating a player.
 */
package com.renrenor.player.music.android.musixdc;

import android.media.MediaPlayer;

public class MediaPlayerSingleton extends MediaPlayer {
    private static volatile MediaPlayerSingleton mediaPlayerSingleton;
    public static MediaPlayerSingleton getInstance(){
        if( mediaPlayerSingleton == null ) {
            // critical part
            synchronized (MediaPlayerSingleton.class) {
                if( mediaPlayerSingleton == null )
                    mediaPlayerSingleton = new MediaPlayerSingleton();
            }
        }
        return mediaPlayerSingleton;
    }

}
