/*
 * Wraps one AlertDialog with a transparent window and one inflated content view, built in either
 * of two modes. The one-argument constructor inflates a title/message layout used by
 * showAlertDialog; the genre constructor inflates a list layout used by showListDialog, which
 * shows the genres and reports the picked genre id back to the fragment through
 * DialogClickListener. Each show method fills the same content view and attaches it with setView
 * before show.
 */
package com.teldanix.onair.utilsonair;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.adapters.GenreListAdapter;
import com.teldanix.onair.items.Genres;

@SuppressLint("InflateParams")
public class AlertDialogManager {

	Context mContext;
	AlertDialog alertDialog;	
	View content;
	
	public AlertDialogManager(Context context){
		mContext = context;
		alertDialog = new AlertDialog.Builder(mContext).create();
		content = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);	
		// The transparent window background means only the inflated content is drawn, without the
		// default dialog background.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	
	/*
	 * Using for genre list. 
	 */
	Genres mGenres;
	DialogClickListener callback;
	Fragment mFrag;
	
	public AlertDialogManager(Context context, Genres genres, Fragment frag){
		mContext = context;
		mGenres = genres;
		mFrag = frag;
		
		alertDialog = new AlertDialog.Builder(mContext).create();
		content = LayoutInflater.from(context).inflate(R.layout.dialog_layout_list, null);	
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	public void showListDialog(){
		
		//Set view
		ListView listGenres = (ListView) content.findViewById(R.id.list_genres);
		GenreListAdapter mAdapter = new GenreListAdapter(mContext,mGenres);
		listGenres.setAdapter(mAdapter);
		
		//Register callback event
		callback = (DialogClickListener) mFrag; 
        // mFrag was cast to DialogClickListener just above, so the fragment given to the
        // constructor must implement it or that cast throws ClassCastException.
        listGenres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                int position, long id) {
            	if(alertDialog.isShowing())
        			alertDialog.dismiss();
            	// The adapter's item at each position must be an Integer genre id; anything else
            	// fails this cast.
            	int genreId = (Integer) parent.getItemAtPosition(position);
                callback.onGenreFilter(genreId);
            }

        });
        	
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.setView(content);
		alertDialog.show();	
	}
	
	public void showAlertDialog(String title, String message, Boolean status) {
		
	
		((TextView) content.findViewById(R.id.title)).setText(title);
	 
		// Setting Dialog Message
		((TextView) content.findViewById(R.id.message)).setText(message);
		
		// null leaves the title without an icon; true gives the green circle and false the orange
		// one.
		if(status != null){
			Drawable d = mContext.getResources().getDrawable( (status) ? R.drawable.circle_green: R.drawable.circle_orange);
	     // Setting alert dialog icon
			((TextView) content.findViewById(R.id.title)).setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		}
		
		 Button ok = (Button)content.findViewById(R.id.submit);
		 ok.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
            	 alertDialog.dismiss();
             }
         });
		 
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The same content view is reused on every call, so an icon set by an earlier call stays
		// when a later call passes null.
		alertDialog.setView(content);
		 
		 alertDialog.show();
		
	}
	
	//callback for a genre picked from the list dialog
    public static interface DialogClickListener {
        public void onGenreFilter(int _genreID);
    }

	
}
