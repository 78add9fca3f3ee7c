/*
 * Builds a borderless, fixed-size dialog with a title, a message and an OK button, plus an
 * optional button that opens a URL in the browser. The caller sets texts, size and URL with initCD
 * before show(), because onCreate reads those fields when the dialog is first created. Both
 * buttons dismiss the dialog and then finish the host activity held in c.
 */
package com.teldanix.onair.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

	private String mTitle;
	private String mMessage;
	private String mWebBtnTitle;
	private String mUrl ="";
	
	private int x,y;
	private boolean isShowWebBtn;
	public Activity c;
	public Button ok,info;



	public CustomDialog(Activity a) {
		super(a);
		this.c = a;
	}
	public CustomDialog(Context c) {
		super(c);
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.c = (Activity) c;
	}

	
	public void initCD(String title,String msg, int _x,int _y, boolean isShowWebBtn ){
		this.mTitle = title;
		this.mMessage = msg;
		this.x = _x;
		this.y = _y;
		this.isShowWebBtn = isShowWebBtn;
	}	
	/*
	 * after called this public method then mCostumDialog.show()
	 * 
	 * @url: can be empty string
	 */
	public void initCD(String title,String msg, int _x,int _y, boolean isShowWebBtn, String url, String webBtnTitle){
		this.mUrl = url;
		this.mWebBtnTitle = webBtnTitle;
		this.initCD(title, msg, _x, _y, isShowWebBtn);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customdialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// x and y become the window width and height, so they take pixels or the LayoutParams size
		// constants.
		getWindow().setLayout(x, y);
		final TextView titleTV = (TextView) findViewById(R.id.dialog_title);
		titleTV.setText(mTitle);
		final TextView msgTV = (TextView) findViewById(R.id.dialog_msg);
		msgTV.setText(mMessage);
		
		// Without the flag, info stays null and this class gives the web button no text or
		// listener.
		if (isShowWebBtn)
		{
			info = (Button) findViewById(R.id.dialog_web);
			info.setText(mWebBtnTitle);
			info.setVisibility(View.VISIBLE);
			info.setOnClickListener(this);
		}
		
		ok = (Button) findViewById(R.id.dialog_btn);
		ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dialog_btn:
			dismiss();
			c.finish();
			break;
		case R.id.dialog_web:
			dismiss();
			// mUrl comes from the seven-argument initCD; the browser intent is started from the
			// host activity before that activity is finished.
			Uri uri=Uri.parse(mUrl);
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
		    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		    c.startActivity(browserIntent);
		    c.finish();
			break;
		default:
			dismiss();
			break;
		}
	}
	
	public TextView getMsgTV(){
		return (TextView)findViewById(R.id.dialog_msg);
	}
}
