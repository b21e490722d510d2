/*
 * Releases the MediaPlayer on error. Returning true marks the error handled, so the completion
 * listener is not called as well.
 */
package unnamed;

import android.media.MediaPlayer;

/** Çalma hatasında oynatıcıyı bırakır. */
public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.release();
        return true;
    }
}
