/* Stand-in for GiraffePlayer2's VideoView: a FrameLayout (usable from layout XML) that holds the
 * GiraffePlayer of the path last set; it draws no video. */
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    private GiraffePlayer player;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes a new player for the path; a previous player not yet released is released first. */
    public VideoView setVideoPath(String path) {
        if (player != null) {
            player.release();
        }
        player = new GiraffePlayer(new VideoInfo(Uri.parse(path)));
        return this;
    }

    /** The player of the last path set, or null before any path is set. */
    public GiraffePlayer getPlayer() {
        return player;
    }
}
