/* Stand-in for ijkplayer's IjkTimedText: a subtitle cue. The stand-in player shows no
 * subtitles, so none is ever made; the type exists for PlayerListener.onTimedText. */
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private IjkTimedText() {
    }
}
