/*
 * Shows a weather forecast for one city, held in currentIstatCity. The city comes from the saved
 * preferences, from a location fix, or from the built-in default, in that order. Each load runs
 * FetchMeteoDataTask on the URL formed by the "meteoUrl" extra plus the city Id, and setupScreen
 * draws the first entry large and the next three as footer items. A location fix arrives through
 * onLocationChanged and becomes mAddress; GeoLocatorTask then searches cities by locality and
 * either loads one, offers a picker, or opens MeteoSearchCityActivity. onPause writes the city,
 * the profile and the tip flag back to the same preferences that onCreate reads.
 */
package it.fw.mktg.web.fwwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.core.meteo.IstatCity;
import it.fw.mktg.web.fwwidget.core.meteo.MeteoElement;
import it.fw.mktg.web.fwwidget.core.meteo.MeteoParser;
import it.fw.mktg.web.fwwidget.core.meteo.MeteoSearchProvince;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state: gMeteodata, mFirst and mNoredrawFooter decide what setupScreen draws, and
 * mWaitPosition links requestLocation to onLocationChanged.
 */
public class MeteoActivity extends StandardNetworkActivity {
    /**
     * Extras of the launching intent; "meteoUrl" prefixes every forecast request and "istatUrl" is
     * handed to city searches.
     */
    private Bundle		 extras;
    /*-----------------------------------------------*/
    private List < MeteoElement > gMeteodata;

    /*------------------------------------------------
     * Default city
     */
    final static String DEFAULT_ID    = "015146";
    /**
     * Used only when no city is saved and no location provider is available.
     */
    final static String DEFAULT_LABEL = "milano";
    
    /**
     * Page path passed to the inherited trackPage at the end of onCreate.
     */
    private static String TRACK_ID   = "/services/meteo/";

    /*------------------------------------------------
     * 
     */
    private IstatCity defaultIstatCity;
    /**
     * Null until a city is chosen; refresh does nothing while it is null, and onPause saves only
     * when it is set.
     */
    private IstatCity currentIstatCity;
    /**
     * Set by onLocationChanged, read by GeoLocatorTask, and cleared in its onPostExecute, so each
     * lookup uses a fresh fix.
     */
    private Address	  mAddress;
    private String	  mIstatUrl;
    /**
     * Either "uomo" or "donna"; it is spliced into the avatar drawable name, e.g. "m_uomo_02".
     */
    private String	  mProfile          = "uomo";
    /**
     * Forecast entry shown in the large area; null means entry 0. A footer tap sets it and each
     * new download clears it.
     */
    private MeteoElement	mFirst        = null;
    /**
     * True once the menu tip toast has been shown; persisted so the tip appears only once across
     * sessions.
     */
    private boolean			mTip          = false;
    /**
     * Set by a footer tap so setupScreen keeps the footer views and their highlight; reset when
     * new data arrives.
     */
    private boolean         mNoredrawFooter=false;
    /*---------------------------------------------------
     * savedId & savedLabel saved data
     */
    private String              savedId;
    /**
     * Both values must be present for the saved city to be used at startup.
     */
    private String              savedLabel;

    /**
     * True while a location request waits for a fix; onLocationChanged starts the city lookup only
     * when it is set.
     */
    private boolean mWaitPosition=false;
    /**
     * Null until the options menu is created; the item at index 1 is disabled and relabelled while
     * a fix is pending.
     */
    private Menu	mMenu;
    /**
     * Guards setupLocationManager so it runs at most once, from onCreate or from requestLocation.
     */
    private boolean mLocatorInstalled=false;
    /**
     * Restored by resetRequestLocation after the title showed the pending-location text.
     */
    private String  mOriginalTitle;
    private String  mOriginalMenuLabel;
    
    //======================================================================
    @Override 
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Window features must be requested before setContentView, otherwise the progress
        // indicator calls have no spinner to show.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        isSubActivity=true;
        
        defaultIstatCity = new IstatCity();
        defaultIstatCity.Id=DEFAULT_ID;
        defaultIstatCity.Label=DEFAULT_LABEL;
        
        extras = getIntent().getExtras();

        mIstatUrl = extras.getString("istatUrl");

        setContentView( R.layout.meteo_v2 );
        
        // Content stays hidden until setupScreen receives a valid four-entry forecast.
        findViewById(R.id.root).setVisibility(View.INVISIBLE);
           
        /*----------------------------------------------------------------
         * Header Initialization
         * The original title is kept to restore it after a location request.
         */
        mOriginalTitle = getTitle().toString();
        
        /*----------------------------------------------------------------
         * Image Button Initialization
         * default profile: man
         */
        final ImageButton imageViewFemale = (ImageButton) findViewById(R.id.ImageViewFemale);
    	final ImageButton imageViewMale = (ImageButton) findViewById(R.id.ImageViewMale);

        // Each profile button switches the images, then redraws; with no data loaded yet,
        // setupScreen only shows the "not available" toast.
        imageViewMale.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mProfile = "uomo";
				imageViewFemale.setImageResource(R.drawable.m_donna_off);
			    imageViewMale.setImageResource(R.drawable.m_uomo_sel);
			    imageViewMale.setBackgroundResource(R.drawable.shape_m_bg_sup_on);
			    imageViewFemale.setBackgroundResource(R.drawable.shape_m_bg_sup_off);
			    setupScreen();
			}
		});

        imageViewFemale.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mProfile = "donna";
				imageViewFemale.setImageResource(R.drawable.m_donna_sel);
			    imageViewMale.setImageResource(R.drawable.m_uomo_off);
			    imageViewFemale.setBackgroundResource(R.drawable.shape_m_bg_sup_on);
			    imageViewMale.setBackgroundResource(R.drawable.shape_m_bg_sup_off);
			    setupScreen();
			}
		});

        /*----------------------------------------
         * Preferences initialization
         */
        final SharedPreferences pref = getSharedPreferences("fwwidget",
        													Context.MODE_PRIVATE);
        // Any stored value other than "uomo" gets the female styling below.
        mProfile = pref.getString("meteo-profile", "uomo");
        mTip     = pref.getBoolean("meteo-tip", false);

        if ( mProfile.equals("uomo") ) {
        	imageViewFemale.setImageResource(R.drawable.m_donna_off);
        	imageViewMale.setImageResource(R.drawable.m_uomo_sel);
        	imageViewMale.setBackgroundResource(R.drawable.shape_m_bg_sup_on);
        }
        else {
        	imageViewFemale.setImageResource(R.drawable.m_donna_sel);
        	imageViewMale.setImageResource(R.drawable.m_uomo_off);
        	imageViewFemale.setBackgroundResource(R.drawable.shape_m_bg_sup_on);
        }

        savedId    = pref.getString("meteo-id", null);
        savedLabel = pref.getString("meteo-label", null);
        
        /*------------------------------------------------------------------
         * Geo Resolver activity launch. The priority chain is the following:
         * 1.- if we have a saved city & province, we use it as the last active
         * 2.- if not we use the current geolocation data
         * 3.- if none is available we use the default one.
         */
        if ( savedId != null && savedLabel != null ) {
            // A saved city skips location entirely and is fetched at once.
            currentIstatCity = new IstatCity();
            currentIstatCity.Id=savedId;
            currentIstatCity.Label=savedLabel;			
        	FetchMeteoDataTask task = new FetchMeteoDataTask();
        	task.execute(extras.getString("meteoUrl") + currentIstatCity.Id);        	
        }
        else {
            // No saved city: install the location manager, then either wait for a fix or fall back
            // to the default city.
            setupLocationManager();
            mLocatorInstalled = true;
        	if ( isLocationProviderAvailable ) {
                requestLocation();
        	}
        	else {
            	// With no provider, the default city is fetched directly and no location request
            	// is made.
            	currentIstatCity = defaultIstatCity;
            	FetchMeteoDataTask task = new FetchMeteoDataTask();
            	task.execute(extras.getString("meteoUrl") + currentIstatCity.Id);
                }
        }
        
        super.trackPage(TRACK_ID, true);
    }//onCreate

    
    //======================================================================
    // This is for handling Menu stuff
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.meteo, menu);
        mMenu=menu;
        // Keeps the label of item 1 so resetRequestLocation can restore it after showing the
        // pending text.
        mOriginalMenuLabel=menu.getItem(1).getTitle().toString();
        return true;
    }
    //----------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        FetchMeteoDataTask task; 
        
        switch (item.getItemId()) {
        // With a null city the fetch is skipped; a pending location fix will load a city later.
        case R.id.refresh:
        	/*----------------------------------------------------------------------
        	 * Simply refresh the info. With no city yet, the pending location fix loads one.
        	 */
        	if ( currentIstatCity != null ) {
        		task = new FetchMeteoDataTask();
        		task.execute(extras.getString("meteoUrl") + currentIstatCity.Id );
        	}
            handled = true;
            break;
        case R.id.searchprovince:
            onSearchRequested();
            handled = true;
            break;
        // Same path as the startup location request, so a pending fix disables this menu item
        // until it arrives.
        case R.id.mylocation:
        	requestLocation();
            handled = true;
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }//onOptionsItemSelected
    
    //======================================================================
    private void requestLocation() {
    	// Three outcomes: no provider gives an error toast; an already known address starts the
    	// city search now; otherwise the screen shows a pending state until onLocationChanged
    	// delivers a fix.
    	if ( ! mLocatorInstalled ) {
            setupLocationManager();
            mLocatorInstalled = true;    		
    	}
    	if ( ! isLocationProviderAvailable ) {
    		Toast.makeText(MeteoActivity.this, R.string.geolocator_error, Toast.LENGTH_LONG).show();
    		mWaitPosition=false;        				
    	}
    	else if ( mAddress != null ) {
    		// The address from an earlier fix is reused without waiting for a new one.
    		new GeoLocatorTask().execute();
    	}
    	else {
    		if ( mMenu != null ) {
    			mMenu.getItem(1).setEnabled(false);
    			mMenu.getItem(1).setTitle( getString(R.string.location_pending) );
    		}
            // Spinner, title and menu label all stay in the pending state until
            // resetRequestLocation undoes them.
            setProgressBarIndeterminateVisibility(true);
    		mWaitPosition=true;
            setTitle( getString(R.string.location_pending) );
        }
    }
    //----------------------------------------------------------------------
    private void resetRequestLocation() {
    	// Clearing mWaitPosition stops later fixes from starting a lookup.
    	setTitle(mOriginalTitle);
    	mWaitPosition=false;
    	
        setProgressBarIndeterminateVisibility(false);
		if ( mMenu != null ) {
			mMenu.getItem(1).setTitle(mOriginalMenuLabel);
			mMenu.getItem(1).setEnabled(true);
		}
    }

    //======================================================================
    @Override 
    public boolean onSearchRequested() {
    	// A manual search cancels any pending location wait, so a fix arriving later cannot
    	// replace the city the user picks.
    	resetRequestLocation();
    	Intent intent = new Intent(this, MeteoSearchCityActivity.class);
    	intent.putExtra("istatUrl", mIstatUrl);
    	startActivityForResult(intent,0);
    	return true;
    }
    //======================================================================
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	IstatCity icity;
    	// Only RESULT_OK carries an "icity" extra; a cancelled search keeps the current city and
    	// its data.
    	if (resultCode == Activity.RESULT_OK) {
    	    icity = (IstatCity) data.getSerializableExtra("icity");
    	    currentIstatCity=icity;
        	FetchMeteoDataTask task = new FetchMeteoDataTask();
        	task.execute(extras.getString("meteoUrl") + currentIstatCity.Id );
    	}
    }
    
    //======================================================================
    private void setupScreen() {
    	
    	// Exactly four entries are required: one for the large area and three for the footer. A
    	// failed download leaves null and also gets this toast.
    	if ( gMeteodata == null || gMeteodata.size() != 4 ) {
    		Toast.makeText(MeteoActivity.this, R.string.meteo_not_available, Toast.LENGTH_LONG).show();
    	}
    	else {
	    	MeteoElement element;
	          
	    	findViewById(R.id.root).setVisibility(View.VISIBLE);

	    	if ( mFirst == null )
				element = gMeteodata.get(0);
			else
				element = mFirst;
	
			TextView textViewMeteoResultHeader = (TextView)  findViewById(R.id.TextViewMeteoResultHeader);
			TextView textViewMeteoResultDesc = (TextView) findViewById(R.id.TextViewMeteoResultDesc);
			
			// Header reads "<date> a <City>"; ucfirst needs a non-empty label.
			String headerResult = String.format("%s a %s", element.Date, ucfirst(currentIstatCity.Label));
			textViewMeteoResultHeader.setText(headerResult);
			String desc = String.format("%s Min %s° Max %s°", element.Status, element.TempMin, element.TempMax);
			textViewMeteoResultDesc.setText(desc);
			ImageView avatar = (ImageView) findViewById(R.id.ImageViewMeteoAvatar);
			avatar.setImageResource(getAvatar(element));
			findViewById(R.id.LinearLayoutCenter).setBackgroundResource(getBackground(element));
			
			// After a footer tap the footer is not rebuilt, so the tapped item keeps its
			// highlight.
			if ( ! mNoredrawFooter ) {
				LinearLayout footer = (LinearLayout) findViewById(R.id.LinearLayoutFooter);
				footer.removeAllViews();
				footer.addView(createsubElement(gMeteodata.get(1),false), 0);			
				footer.addView(createsubElement(gMeteodata.get(2),false), 1);
				footer.addView(createsubElement(gMeteodata.get(3),true), 2);
			}
			// The tip is shown the first time data is drawn; the flag is saved in onPause.
			if ( ! mTip ) {
				Toast.makeText(MeteoActivity.this, getString(R.string.menu_tip), Toast.LENGTH_LONG).show();
				mTip=true;
			}
    	}
	}
    
    //======================================================================
    private int getBackground(MeteoElement el) {
		// IconCode must be integer text, or parseInt throws. Codes 1–14 map to five backgrounds;
		// any other value yields 0.
		int icon = Integer.parseInt(el.IconCode);
		int rID;

		switch(icon) {
		case 5:
		case 9:
		case 13:
			rID = R.drawable.m_sfondopioggial;
			break;
		case 6:
		case 7:
		case 11:
		case 12:
			rID = R.drawable.m_sfondoneve;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			rID = R.drawable.m_sfondosole;
			break;
		case 8:
		case 14:
			rID = R.drawable.m_sfondonuvole;
			break;
		case 10:
			rID = R.drawable.m_sfondopioggiab;
			break;
		default:
			rID = 0;
			break;
		}
		return rID;
	}
    
    //----------------------------------------------------------------------
	private int getAvatar(MeteoElement el) {
		// Codes in the first case group share avatar "_05" whatever the temperature. Other codes
		// pick by the integer mean of min and max: 26 and above "_01", 18–25 "_02", 12–17 "_03",
		// below 12 "_04". For example, min 14 and max 21 give 35/2 = 17, so "m_uomo_03".
		// getIdentifier returns 0 when no such drawable exists.
		int min,max;
		int icon = Integer.parseInt(el.IconCode);
		min = Integer.parseInt(el.TempMin);
		max = Integer.parseInt(el.TempMax);
		int average = (min+max)/2;
		int rID;

		switch(icon) {
		case 5:
		case 9:
		case 10:
		case 13:
		case 6:
		case 7:
		case 11:
		case 12:
			rID = getResources().getIdentifier("m_" + mProfile + "_05",
                    "drawable", "it.fw.mktg.web.fwwidget");
			break;
		default:
			if ( average >= 26 ) {
				rID = getResources().getIdentifier("m_" + mProfile + "_01",
	                    "drawable", "it.fw.mktg.web.fwwidget");
			}
			else if ( average < 26 && average >= 18 ) {
				rID = getResources().getIdentifier("m_" + mProfile + "_02",
	                    "drawable", "it.fw.mktg.web.fwwidget");				
			}
			else if ( average < 18 && average >= 12 ) {
				rID = getResources().getIdentifier("m_" + mProfile + "_03",
	                    "drawable", "it.fw.mktg.web.fwwidget");				
			}
			else if ( average < 12 ) {
				rID = getResources().getIdentifier("m_" + mProfile + "_04",
	                    "drawable", "it.fw.mktg.web.fwwidget");				
			}
			else
				rID=0;
		}
		return rID;
	}
    //======================================================================
    /*--------------------------------------------------------------------
     * Builds a footer item for a forecast day
     */
	private View createsubElement(MeteoElement el, boolean last) {
		// Builds one clickable footer item; all but the last get a 3-pixel right margin as a gap
		// between items.
		final View subView = LayoutInflater.from(this).inflate(R.layout.meteo_footer_item, null);
		subView.setClickable(true);
		if ( !last ) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			
			lp.setMargins(0, 0, 3, 0);
			subView.setLayoutParams(lp);
		}
		// The tag carries the entry, so the click handler knows which forecast to promote to the
		// large area.
		subView.setTag(el);
		subView.setBackgroundResource(R.drawable.shape_m_bg_under_off);
		subView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// A tap shows this entry large and highlights it, greys its siblings, then redraws
				// without rebuilding the footer.
				mFirst = (MeteoElement) v.getTag();
				mNoredrawFooter=true;
				LinearLayout cview=(LinearLayout) v;
				cview.setBackgroundResource(R.drawable.shape_m_bg_under_on);
				((TextView)cview.getChildAt(0)).setTextColor(0xff666666);
				((TextView)cview.getChildAt(2)).setTextColor(0xff666666);
				LinearLayout parent=(LinearLayout) v.getParent();
				// The sibling reset and the redraw happen only when the item is attached to the
				// footer.
				if ( parent != null ) {
					int count = parent.getChildCount();
					for (int i=0;i<count;i++) {
						LinearLayout ch = (LinearLayout) parent.getChildAt(i);
						if ( ch != cview ) {
							ch.findViewById(R.id.LinearLayoutRoot).setBackgroundResource(R.drawable.shape_m_bg_under_off);
							((TextView)ch.getChildAt(0)).setTextColor(0xff999999);
							((TextView)ch.getChildAt(2)).setTextColor(0xff999999);
						}
					}

					setupScreen();
				}
			}
		});
		
		TextView dayLabel      = (TextView)  subView.findViewById(R.id.TextViewMeteoDay);
		TextView degrees      = (TextView) subView.findViewById(R.id.TextViewMeteoTemperature);
		ImageView icon = (ImageView) subView.findViewById(R.id.ImageViewMeteoIcon);
		
		dayLabel.setText(el.Date);
		degrees.setText(String.format("%s | %s", el.TempMin, el.TempMax));
	                         
		// Icon drawable name is "m_" followed by the raw IconCode string.
		int resID = getResources().getIdentifier("m_" + el.IconCode,
		                                         "drawable", "it.fw.mktg.web.fwwidget");
		
		icon.setImageResource(resID);
		return subView;
    }

    /**
     * Upper-cases only the first character; input must be non-empty, or substring(0, 1) throws.
     */
    static public String ucfirst(String input) {
    	return input.substring(0, 1).toUpperCase() + input.substring(1);
    }
    //======================================================================
    /* (non-Javadoc)
     * @see it.fw.mktg.web.fwwidget.StandardNetworkActivity#onLocationChanged(android.location.Location)
     */
    @Override
	public void onLocationChanged(Location location) {
		// Every fix refreshes mAddress, but a lookup starts only while a request is waiting;
		// otherwise the address is kept for the next requestLocation.
		super.onLocationChanged(location);

		if ( location != null ) {
			mAddress = addressResolver(location);
		
			if ( mWaitPosition ) {
				resetRequestLocation();
				new GeoLocatorTask().execute();
			}
		}
	}
    
    //=========================================================================	
    private class GeoLocatorTask extends AsyncTask<Void, Void, ArrayList<IstatCity>> {
	        
    	/**
    	 * Searches by the address locality. If nothing matches and the locality has several words,
    	 * it retries with the first word, e.g. "San Donato Milanese" becomes "San". Errors in the
    	 * retry are swallowed and the result stays null.
    	 */
    	@Override protected ArrayList<IstatCity> doInBackground(Void... params) {
    		
    		ArrayList<IstatCity> result=null;
    		
			if ( mAddress != null && mAddress.getLocality() != null) {
				result = MeteoSearchProvince.searchProvince(mIstatUrl,mAddress.getLocality());
				if ( result == null || result.size() <= 0 ) {
					result = null;
					try {
						final String s = mAddress.getLocality();
						// Retry with the first word of a multi-word locality
						if ( s.contains(" ") ) {
							final String[] tok = s.split("\\s+");
							result = MeteoSearchProvince.searchProvince(mIstatUrl,tok[0]);
						}
					}
					catch ( Exception e ) {}
				}
			}
			return result;
    	}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(final ArrayList<IstatCity> result) {
			// Clearing the address forces the next request to wait for a new fix.
			mAddress=null;
			stopLongActivity();
			// No match opens manual search and shows the error toast.
			if (result == null || result.size() == 0 ) {
				onSearchRequested();
			    Toast.makeText(MeteoActivity.this, R.string.geolocator_error, Toast.LENGTH_LONG).show();
			}
			else if ( result.size() == 1) {
				// A single match is loaded with no prompt.
				currentIstatCity = result.get(0);
            	FetchMeteoDataTask task = new FetchMeteoDataTask();
            	task.execute(extras.getString("meteoUrl") + currentIstatCity.Id );
			}
			else if ( result.size() > 1 ) {
				// Several matches are offered in a list. DialogAdapter is a plain ArrayAdapter, so
				// each row shows the city's toString; choosing a row fetches that city.
				AlertDialog.Builder builder = new AlertDialog.Builder(MeteoActivity.this);
				builder.setTitle( getString(R.string.meteo_multiple_results) );
				builder.setAdapter(new DialogAdapter(MeteoActivity.this, 
														android.R.layout.simple_dropdown_item_1line, 
														result), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						currentIstatCity = result.get(which);
		            	FetchMeteoDataTask task = new FetchMeteoDataTask();
		            	task.execute(extras.getString("meteoUrl") + currentIstatCity.Id );
					}
				});
				// Exceptions from showing the dialog are dropped, and the city stays unchanged.
				try {
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch ( Exception e ) {}
			}//else multiple results
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
    }
    
    //=========================================================================	
    private class FetchMeteoDataTask extends AsyncTask<String, Void, List<MeteoElement>> {
        
        /**
         * Replaces the data and clears any footer selection; a null result makes setupScreen show
         * the error toast.
         */
        @Override protected void onPostExecute(List<MeteoElement> result) {
        	gMeteodata = result;
        	mFirst     = null;
        	mNoredrawFooter=false;
        	setupScreen();
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MeteoElement> doInBackground(String... params) {
			try {
				// The finally block calls stopLongActivity even when the download or parsing
				// throws; the method then returns null.
				startLongActivity(false);
				MeteoParser meteoParser = new MeteoParser( new URL(params[0]));
				return meteoParser.parse();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				stopLongActivity();
			}
			return null;
		}
    }
    //=========================================================================
    @Override
	protected void onPause() {
		// Nothing is saved until a city has been chosen.
		super.onPause();
        if ( currentIstatCity != null ) {
        	try {
        		/*-----------------------------------------------------
        		 * Apply persistence layer.
        		 * Apply Changes right away 
        		 */ 
        	    SharedPreferences.Editor pref = MeteoActivity.this.getSharedPreferences(
					"fwwidget",
					Context.MODE_PRIVATE).edit();
        	
        	    pref.putString("meteo-id", currentIstatCity.Id);
        	    pref.putString("meteo-label", currentIstatCity.Label);
        	    pref.putString("meteo-profile", mProfile);
			    pref.putBoolean("meteo-tip", mTip);
			    // commit writes synchronously, so the values are stored before the activity may be
			    // killed.
			    pref.commit(); 
        	}
        	catch (Exception e) {/*
        						  * Errors while saving are ignored.
        						  */
        	}
        }
	}
    //=========================================================================	
    private class DialogAdapter extends ArrayAdapter<IstatCity> {
		/**
		 * Adds nothing to ArrayAdapter; rows use the given one-line layout.
		 */
		public DialogAdapter(Context context, int textViewResourceId, ArrayList<IstatCity> result) {
			super(context, textViewResourceId, result);
		}
    }
}//MeteoActivity
