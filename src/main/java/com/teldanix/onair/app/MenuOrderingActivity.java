/*
 * Lets the user rearrange the main bottom menu. The digit order passed as menu_order fills three
 * favourite slots, and the digits 1 to 9 it lacks fill six other slots. Long-pressing an item
 * drags it, and dropping it on another slot swaps the two items and their index tags, then saves
 * the three favourite tags as the new order through SessionManager. Tapping an item returns
 * RESULT_OK with its index as menu_id and closes the screen, and MainActivity then rebuilds its
 * menu and opens that fragment.
 */
package com.teldanix.onair.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.items.CustomMenuItem;
import com.teldanix.onair.utilsonair.SessionManager;
import com.teldanix.onair.utilsonair.StaticMenu;

public class MenuOrderingActivity extends Activity {
    private Context mContext;
    StaticMenu menu;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private SessionManager sm;
    /**
     * The three favourite slots; their tags, read left to right, form the saved order.
     */
    int layoutFavIds[] = {R.id.fav_first, R.id.fav_second, R.id.fav_third};
    int layoutOtherIds[] = {R.id.fav_fourth, R.id.fav_fifth, R.id.fav_sixth,
                            R.id.fav_seventh, R.id.fav_eighth, R.id.fav_nineth};
    String _order;
    /**
     * Candidates for the other slots; '0' is absent, so index 0 never appears there.
     */
    char[] ch = new char[] {'1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /**
     * -1 until an item is tapped; then it holds that item's menu index.
     */
    int clickedMenuId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu_ordering);

        mContext = this;
        sm = new SessionManager(this);
        pref = mContext.getSharedPreferences("TeldaNixOnAirCloud", Context.MODE_PRIVATE);
        menu = new StaticMenu();
        _order = getIntent().getStringExtra("menu_order");

        fillMenuItems(_order, layoutFavIds);
        // Nine digits minus three favourites leaves six, one for each layoutOtherIds slot. A
        // shorter order leaves more, and the slots take the first six.
        String othermenus = filterOther(_order);
        fillMenuItems(othermenus, layoutOtherIds);
    }

    @Override
    public void setIntent(Intent newIntent) {
        newIntent.putExtra("menu_id", clickedMenuId);
    }

    /**
     * Fills at most one slot per entry of layoutIds. Each slot's tag holds the menu index as an
     * Integer, which the drag listener reads back.
     */
    private void fillMenuItems(String orderMenu, int layoutIds[]) {
        char[] ch = orderMenu.toCharArray();

        for (int i = 0; i < orderMenu.length() && i < layoutIds.length; i++) {
            LinearLayout ll = (LinearLayout)    findViewById(layoutIds[i]);
            ll.removeAllViews();
            // Stores the menu index as an Integer tag. The drag listener unboxes and swaps these
            // tags, and the saved order is built from them.
            ll.setTag(ch[i] - 48);
            addMenuItem(menu.titleID[ch[i] - 48], menu.iconID[ch[i] - 48], ch[i] - 48, ll.getId());
        }
    }

    /**
     * Each call installs a fresh drag listener on the slot, replacing any earlier one, and wires a
     * tap to return this item's index.
     */
    public void addMenuItem(int menuItem, int iconId, int order, int layoutId) {
        LinearLayout ll = (LinearLayout) findViewById(layoutId);
        CustomMenuItem item = new CustomMenuItem(mContext, getResources().getString(menuItem), iconId);
        item.setBg(getResources().getDrawable(R.drawable.menu_bg_selector_activity));
        ll.setGravity(Gravity.CENTER);
        ll.addView(item);
        ll.setOnDragListener(new mDragListener());
        item.setOnLongClickListener(new mOnLongClickListener());
        final int _order = order;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedMenuId = _order;
                Intent data = new Intent();
                data.putExtra("menu_id", _order);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Keeps each digit from 1 to 9 that never occurs in order, in ascending order. Once any
     * character matches, b stays false. For example, "253" gives "146789".
     */
    private String filterOther(String order) {
        String strOther = "";

        char[] cho = order.toCharArray();

        for (int i = 0; i < ch.length; i++ ) {
            boolean b = true;
            for (int j = 0; j < cho.length; j++) {
                if (b && (cho[j] != ch[i])) {
                    b = true;
                } else {
                    b = false;
                }
            }
            if (b)  strOther += ch[i];
        }
        return strOther;
    }

    class mOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("asdf", "bla");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            // The dragged view is passed as local state so the drop listener can find it and its
            // slot. The ClipData is never read.
            v.startDrag(data, shadowBuilder, v, 0);
            // Hidden so its slot looks empty while dragging; ACTION_DROP or ACTION_DRAG_ENDED
            // makes it visible again.
            v.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    class mDragListener implements View.OnDragListener {
        Drawable enterShape = getResources().getDrawable(R.drawable.shape_droptarget);
        Drawable normalShape = getResources().getDrawable(R.drawable.shape);

        @Override
        public boolean onDrag(View v, DragEvent event) {
            final View view = (View) event.getLocalState();
            ViewGroup owner = (ViewGroup) view.getParent();

            // Tags hold Integer menu indices set in fillMenuItems, so unboxing gives the indices
            // of the source slot and the target slot.
            int ownertag = (int) owner.getTag();

            LinearLayout container = (LinearLayout) v;
            int targettag = (int) container.getTag();

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED: break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackground(enterShape);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackground(normalShape);
                    break;
                case DragEvent.ACTION_DROP:
                    // Dropping on its own slot just shows the item again.
                    if (container.equals(owner)) {
                        view.setVisibility(View.VISIBLE);
                    }
                    else {
                        // The target's current item moves into the source slot and the dragged
                        // item into the target, and the two tags are swapped to match.
                        View displacedView = container.getChildAt(0);

                        container.removeAllViews();
                        owner.removeAllViews();

                        owner.addView(displacedView);
                        owner.setTag(targettag);
                        container.setTag(ownertag);
                        container.addView(view);

                        view.setVisibility(View.VISIBLE);
                        // Tags 2, 5 and 3 give "253". The order is saved on every drop, so it
                        // persists even if the screen is left without tapping an item.
                        String newOrderMenu = "" + findViewById(layoutFavIds[0]).getTag()
                                + findViewById(layoutFavIds[1]).getTag()
                                + findViewById(layoutFavIds[2]).getTag();

                        sm.setMenuOrder(newOrderMenu);
                    }
                    break;
                // Also restores an item dropped outside every slot. Falling through to default has
                // no further effect.
                case DragEvent.ACTION_DRAG_ENDED:
                    view.setVisibility(View.VISIBLE);
                    v.setBackground(normalShape);
                default:
                    break;
            }
            return true;
        }

    }
}
