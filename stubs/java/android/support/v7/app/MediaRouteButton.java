/* Stand-in for the support library's cast MediaRouteButton: a plain View, usable from layout
 * XML; it finds no cast devices and shows nothing of its own. */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
