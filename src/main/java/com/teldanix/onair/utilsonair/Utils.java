/*
 * Static UI helpers: short toasts from a resource id or a string, an error dialog with the app's
 * error title whose OK button only dismisses it, and the size of the default display.
 */
package com.teldanix.onair.utilsonair;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.Toast;

import com.calromex.onair.cloud.app.R;

public class Utils {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showErrorDialog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.msg_error_title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static Point getDisplaySize(Context context) {
		Point size = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
		return size;
	}
}
