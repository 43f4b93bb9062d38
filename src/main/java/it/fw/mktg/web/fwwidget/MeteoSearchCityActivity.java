/*
 * Lets the user find a city by typing, and returns it to the caller. After two characters the
 * autocomplete filter queries MeteoSearchProvince on its worker thread with the "istatUrl" extra.
 * Each non-empty answer replaces the contents of gCity, the list that backs the adapter. Picking a
 * suggestion returns that IstatCity as the "icity" extra with RESULT_OK and finishes the activity.
 */
package it.fw.mktg.web.fwwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;

import it.fw.mktg.web.fwwidget.core.meteo.IstatCity;
import it.fw.mktg.web.fwwidget.core.meteo.MeteoSearchProvince;

import java.util.ArrayList;
import java.util.List;

public class MeteoSearchCityActivity extends StandardNetworkActivity {
	
	private ProgressBar mProgressBar;
	
	private Bundle extras;
	
	/**
	 * Shared by the adapter and the click listener; a clicked position indexes straight into it,
	 * so it must match the dropdown.
	 */
	private ArrayList < IstatCity > gCity=new ArrayList<IstatCity>();

	private AutoCompleteTextView autoCompleteTextView ;
	
	//======================================================================
    @Override 
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        isSubActivity=true;
        
        extras = getIntent().getExtras();
        
        setContentView ( R.layout.meteo_search_v2 ) ;

    	mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
    	mProgressBar.setVisibility(View.GONE);
    	
    	autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView01);
    	// Matches the length check in performFiltering; shorter text never triggers a search.
    	autoCompleteTextView.setThreshold(2);

    	autoCompleteTextView.setAdapter(new IstatAdapter( this, android.R.layout.simple_dropdown_item_1line , gCity ) );

    	final InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    	autoCompleteTextView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		Intent intent = new Intent();
	    		// IstatCity travels as a Serializable extra, which MeteoActivity reads back with
	    		// getSerializableExtra.
	    		intent.putExtra("icity", gCity.get(position));
				setResult(Activity.RESULT_OK, intent );
				// Toggles off the keyboard that onCreate forced open.
				inputMgr.toggleSoftInput(0, 0);
				finish();
			}
		});
    	/*
    	 * Show the soft keyboard right away
    	 */
    	inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    //======================================================================
    /*------------------------------------------------------------
     * Auto complete adapter 
     */
    private class IstatAdapter extends ArrayAdapter< IstatCity > implements Filterable
	{
		public IstatAdapter(Context context, int textViewResourceId, List < IstatCity > objects) {
			super(context, textViewResourceId, objects);
		}
		
		/*
		 * Every call to getFilter instantiates a new Filter,
		 * so searches are serialized on this lock.
		 */
		private Object mLock = new Object();
		
		@Override
		public Filter getFilter() {

			// A new Filter is created on every call, but all of them share mLock.
			return new Filter() {
				@Override protected FilterResults performFiltering(CharSequence constraint) {	
					FilterResults filterResults;
					// Constraints shorter than two characters return empty results with count 0.
					if ( constraint != null && constraint.length() >= 2 ) {
						runOnUiThread( new Runnable() {
							@Override
							public void run() {
                                mProgressBar.setVisibility(View.VISIBLE);
							}
						});
						ArrayList < IstatCity > tResult ;
						// Holding mLock runs searches one at a time across the separate Filter
						// instances.
						synchronized(mLock) {
							tResult = MeteoSearchProvince.searchProvince(extras.getString("istatUrl"),constraint.toString());
						}
						// A null search result becomes an empty result, the same as no match.
						if ( tResult == null ) {
							filterResults = new FilterResults();
						}
						else {
							filterResults = new FilterResults();
							filterResults.values = tResult;
							filterResults.count  = tResult.size(); 
						}
					}
					else {
						filterResults = new FilterResults();
					}
					return filterResults;
				}

				@SuppressWarnings("unchecked")
				@Override protected void publishResults(CharSequence constraint, FilterResults results) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            mProgressBar.setVisibility(View.GONE);
						}
					});
					
					// With zero results gCity is left unchanged, so the previous suggestions stay
					// in the list.
					if (results != null && results.count > 0) {
						gCity.clear();
						gCity.addAll( (ArrayList <IstatCity >) results.values);
						notifyDataSetChanged();
					}
				}
			};
		}
	}

}
