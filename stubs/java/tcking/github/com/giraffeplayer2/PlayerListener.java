/* Stand-in for GiraffePlayer2's PlayerListener: told by a GiraffePlayer as its state changes. */
package tcking.github.com.giraffeplayer2;

import tv.danmaku.ijk.media.player.IjkTimedText;

public interface PlayerListener {
    void onPrepared(GiraffePlayer giraffePlayer);

    void onBufferingUpdate(GiraffePlayer giraffePlayer, int percent);

    void onCompletion(GiraffePlayer giraffePlayer);

    boolean onInfo(GiraffePlayer giraffePlayer, int what, int extra);

    boolean onError(GiraffePlayer giraffePlayer, int what, int extra);

    void onStart(GiraffePlayer giraffePlayer);

    void onPause(GiraffePlayer giraffePlayer);

    void onRelease(GiraffePlayer giraffePlayer);

    void onDisplayModelChange(int oldModel, int newModel);

    void onPreparing(GiraffePlayer giraffePlayer);

    void onTimedText(GiraffePlayer giraffePlayer, IjkTimedText text);

    void onTargetStateChange(int oldState, int newState);

    void onSeekComplete(GiraffePlayer giraffePlayer);

    void onCurrentStateChange(int oldState, int newState);
}
