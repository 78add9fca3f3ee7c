/* Stand-in for GiraffePlayer2's GiraffePlayer: keeps the play state and display model of one
 * VideoInfo and tells its PlayerListener of each change. It decodes and draws nothing, so a
 * started video plays until paused, stopped or released. Display models: 0 normal, 1 full window.
 * States told to the listener: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 released. */
package tcking.github.com.giraffeplayer2;

import java.util.function.Consumer;

public class GiraffePlayer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_RELEASED = 5;

    private final VideoInfo videoInfo;
    private PlayerListener listener;
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int displayModel = 0;

    GiraffePlayer(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public GiraffePlayer setPlayerListener(PlayerListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (state == STATE_RELEASED) {
            return;
        }
        setTargetState(STATE_PLAYING);
        if (state == STATE_IDLE) {
            setState(STATE_PREPARING);
            tell(l -> l.onPreparing(this));
            setState(STATE_PREPARED);
            tell(l -> l.onPrepared(this));
        }
        if (state != STATE_PLAYING) {
            setState(STATE_PLAYING);
            tell(l -> l.onStart(this));
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setTargetState(STATE_PAUSED);
            setState(STATE_PAUSED);
            tell(l -> l.onPause(this));
        }
    }

    public void stop() {
        if (state != STATE_RELEASED) {
            setTargetState(STATE_IDLE);
            setState(STATE_IDLE);
        }
    }

    public void release() {
        if (state != STATE_RELEASED) {
            setTargetState(STATE_RELEASED);
            setState(STATE_RELEASED);
            tell(l -> l.onRelease(this));
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getDisplayModel() {
        return displayModel;
    }

    public GiraffePlayer setDisplayModel(int displayModel) {
        int old = this.displayModel;
        this.displayModel = displayModel;
        if (old != displayModel) {
            tell(l -> l.onDisplayModelChange(old, displayModel));
        }
        return this;
    }

    /**
     * This only stores the ratio in the VideoInfo and resizes nothing, unlike the real player,
     * which also applies it to the video on screen.
     */
    public GiraffePlayer aspectRatio(int aspectRatio) {
        videoInfo.setAspectRatio(aspectRatio);
        return this;
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        tell(l -> l.onCurrentStateChange(old, newState));
    }

    private void setTargetState(int newState) {
        int old = targetState;
        targetState = newState;
        if (old != newState) {
            tell(l -> l.onTargetStateChange(old, newState));
        }
    }

    private void tell(Consumer<PlayerListener> event) {
        if (listener != null) {
            event.accept(listener);
        }
    }
}
