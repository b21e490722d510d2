/*
 * Releases the finished MediaPlayer, which cannot be reused afterwards.
 */
package unnamed;

import android.media.MediaPlayer;

/** Çalma bitince oynatıcıyı bırakır. */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
