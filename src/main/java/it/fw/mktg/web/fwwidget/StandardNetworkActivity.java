/*
 * Base activity for screens that use the network. Two broadcast receivers turn connectivity
 * changes and a custom tab-changed action into messages on standardMessageHandler. That handler's
 * switch calls overridable hooks such as onNetworkDown, onLongActivityStart and onNetworkError on
 * the main thread. Subclasses show a loading dialog with startLongActivity, end it with
 * stopLongActivity, and arm a timeout with startTimeout, which goes through
 * requestTimeOutCounterHandler and a Timer back to onTimeOutReached. Receivers are installed in
 * onCreate and onResume and removed in onPause, onStop and onDestroy, and the timer is cancelled
 * in those three; null-checked fields carry the state between those calls. Location is optional:
 * setupLocationManager must run before fixes reach mCurrentLocation or addressResolver can be
 * used.
 */
package it.fw.mktg.web.fwwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Common methods and events automatically intercepted and handled.
 * Use a dedicated Handler for handler Message.
 * Base activity that routes network, loading and timeout events through standardMessageHandler,
 * so subclasses react to them on the main thread in one place.
 * */
public abstract class StandardNetworkActivity extends Activity implements LocationListener{
	
	private static final String TAG = StandardNetworkActivity.class.getCanonicalName();
	/**
	 * Shared analytics tracker fetched in onCreate; trackPage queues page views on it and
	 * onDestroy dispatches them.
	 */
	private GoogleAnalyticsTracker mTracker;
/*****  common object */
	protected ProgressDialog myprogressDialog;
	
	/**
	 * Filter for the connectivity broadcast, rebuilt each time installListener creates a new
	 * receiver.
	 */
	protected IntentFilter intentFilter;

	protected IntentFilter intentFilterTab;

	/**
	 * Null means not registered; installListener and unInstallListener both test this before
	 * acting.
	 */
	protected BroadcastReceiver broadcastReceiver;

	/**
	 * Receives the custom TAB_CHANGED action and passes its "tabId" extra to onTabChanged.
	 */
	protected BroadcastReceiver tabChangeReceiver;

	/**
	 * Tab id this activity was started for; currentTab instead follows later tab-changed
	 * broadcasts.
	 */
	protected String tag;
 
	protected String currentTab;

	/**
	 * Non-null means a timeout is pending, and requestTimeOutCounterHandler refuses to start
	 * another until shutDownTimer sets it back to null.
	 */
	protected Timer mTimerTimeout;
	
	/**
	 * Set by onNetworkDown and cleared only by onNetworkUp on an activity that is not a sub
	 * activity; isNetworkAvailable reports its inverse.
	 */
	private boolean mNetworkError = false;
	
	/**
	 * filled on network availability
	 */
	protected String networkType = null;
	
	
	/***** GPS media */
	
	protected LocationManager mLocationManager;
	/**
	 * Created only when setupLocationManager finds a provider; addressResolver needs it.
	 */
	protected Geocoder mGeocoder;
	protected String mLocationProviderName;
	/**
	 * Last fix delivered by onLocationChanged; null until the first update arrives.
	 */
	protected Location mCurrentLocation;
	/**
	 * Provider's last known fix at setup time, which may be null or old; this class sets it only
	 * in setupLocationManager.
	 */
	protected Location mCachedLocation;
	
/****** COMMON message handling */
	
	/** start */
	public static final int MSG_LONG_ACTIVITY_START  = 1;	
	/** actions to recover on successful response */
	public static final int MSG_LONG_ACTIVITY_END    = 2;
	/** network down, unrecoverable */
	public static final int MSG_NETWORK_DOWN         = 3;
	/** network works and is on, for returning from temp down / error */
	public static final int MSG_NETWORK_UP           = 4;
	
	/**
	 * In standardMessageHandler it runs onCriticalError and then falls through to onNetworkError.
	 */
	public static final int MSG_CRITICAL_ERROR       = 5;
	
	/**
	 * Also reached after MSG_LONG_ACTIVITY_END through the switch's fallthrough.
	 */
	public static final int MSG_STOP_TIMEOUT		 = 6;
	
	/**
	 * Shows the blocking error dialog whose only button finishes the activity.
	 */
	public static final int MSG_NETWORK_ERROR        = 7;
	
	/**
	 * Like MSG_LONG_ACTIVITY_START, but the dialog can be cancelled, which calls
	 * onLongActivityCancelled.
	 */
	public static final int MSG_LONG_DISMISSABLE_ACTIVITY_START=8;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for a 32-bit window surface with dithering, set before subclasses add their content
		// view after super.onCreate.
		getWindow().setFormat(PixelFormat.RGBA_8888); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); 
		mTracker = GoogleAnalyticsTracker.getInstance();
		// Called again from onResume. The null checks inside keep the receivers from being
		// registered twice.
		installListener();
		Bundle extras = getIntent().getExtras();
		// The title is replaced only when the extra holds a string; otherwise the activity's label
		// stays.
		if (extras != null && extras.getString("windowTitle")!=null ){
			setTitle(extras.getString("windowTitle"));
		}
		// Taken from the "tabId" extra. It is null when the activity is started without extras.
		tag = extras != null ? extras.getString("tabId") : null;
	}
	
	
	
	
	/**
	 * GPS Media
	 * who using gps must call this
	*/
	protected boolean isLocationProviderAvailable=false;
	
	/**
	 * Picks the best enabled provider at coarse accuracy. If there is one, it creates the
	 * Geocoder, reads the last known fix and starts updates, which onResume later restarts with
	 * the same provider.
	 */
	protected void setupLocationManager()
	{
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_COARSE);
		// With enabledOnly true, this returns null when no provider is enabled. Location then
		// stays off until setupLocationManager is called again.
		mLocationProviderName = mLocationManager.getBestProvider(crit, true);
		
		if(mLocationProviderName==null)
			isLocationProviderAvailable =false;
		else
			 isLocationProviderAvailable =true;
			
		if (isLocationProviderAvailable){
			// Locale.ITALY makes the Geocoder return address text in Italian.
			mGeocoder = new Geocoder(this, Locale.ITALY);
			mCachedLocation = mLocationManager.getLastKnownLocation(mLocationProviderName);
			startLocatorUpdates();
		}
	}

	/**
	 * Asks for fixes at most every 6000 ms with no minimum distance, delivered to
	 * onLocationChanged; it does nothing until setupLocationManager has stored a provider name.
	 */
	private void startLocatorUpdates() {
		if(mLocationProviderName!=null && mLocationManager!=null)
			mLocationManager.requestLocationUpdates(mLocationProviderName, 6000L, 0f, this);
	}

	private void stopLocator() {
		// Updates are removed even when the provider has since gone off, and requested again on
		// resume.
		if(mLocationManager!=null)
			mLocationManager.removeUpdates(this);
	} 
	
	private void restartLocator()
	{
		// Brings back updates stopped in onPause. It only does anything if setupLocationManager
		// found a provider.
		startLocatorUpdates();
	}
	
	
	
	
	/** CLIEN CODE - EVENT HANDLING LIFECYCLE **/

	/**
	 * dispose objects.
	 */
	protected void onDestroy(){
		// Same teardown as onPause, plus dropping the dialog reference and sending queued
		// analytics hits before super.onDestroy.
		unInstallListener();
		shutDownTimer();
		if(myprogressDialog!=null && myprogressDialog.isShowing())
			myprogressDialog.dismiss();
		myprogressDialog = null;
		stopLocator();
		if(mTracker!=null)
			mTracker.dispatch();
		super.onDestroy();
	}

	/**
	 * clean up tasks
	 */
	protected void onPause(){
		unInstallListener();
		shutDownTimer();
		// The dialog is dismissed but the reference is kept, so onLongActivityStart can reuse the
		// slot. onDestroy is what clears it.
		if(myprogressDialog!=null)
			myprogressDialog.dismiss();
		stopLocator();
		super.onPause();
	}

	/**
	 * Listen to network / tab changes
	 */
	protected void onResume(){
		super.onResume();
		// Registering for the connectivity action also delivers its current sticky broadcast at
		// once, so each resume posts MSG_NETWORK_UP or MSG_NETWORK_DOWN for the present state.
		installListener();
		restartLocator();
	}

	/**
	 * Repeats the onPause teardown; both helpers do nothing when their fields are already null, so
	 * calling them twice is harmless.
	 */
	protected void onStop(){
		unInstallListener();
		shutDownTimer();
		super.onStop();
	}

	/*****  CLIENT CODE LIFECYCLE EVENT HANDLING *******/



	/** PRIVATE CODE - LISTENERS - SERVICES   **/
	private void installListener(){
		/*****   NETWORK LISTENER AUTOMATIC*/
		if(broadcastReceiver == null) {
			// Runs on the main thread but still posts to standardMessageHandler, so every network
			// reaction goes through the same switch.
			broadcastReceiver =  new BroadcastReceiver(){  
				@Override
				public void onReceive(Context context, Intent intent) {
					
					ConnectivityManager connectivity = 
							(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					
					boolean hasNtw = false;
					
					if (connectivity == null) { 
							networkType = null;
							standardMessageHandler.sendEmptyMessage(MSG_NETWORK_DOWN);
					}
					else{
						
						// The first network that is CONNECTED or CONNECTING counts, and its type
						// name becomes networkType; later entries are not examined.
						NetworkInfo[] info = connectivity.getAllNetworkInfo();
						if (info != null) {
							for (int i = 0; i < info.length; i++) {
								// CONNECTING counts as up, so MSG_NETWORK_UP can be sent before
								// the connection can carry traffic.
								if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
									hasNtw = true;
									networkType = info[i].getTypeName(); 
									break; // Found at least one connected
								}
							}

						} 
						// Every broadcast sends UP or DOWN, even when nothing changed; onNetworkUp
						// acts only after a previous down, while onNetworkDown runs its steps
						// again each time.
						if(hasNtw)
							standardMessageHandler.sendEmptyMessage(MSG_NETWORK_UP);
						else{
							networkType =null; 
							standardMessageHandler.sendEmptyMessage(MSG_NETWORK_DOWN);
						}
				
					}

				}
			};

			intentFilter = new IntentFilter();
			// Same action string as ConnectivityManager.CONNECTIVITY_ACTION.
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(broadcastReceiver, intentFilter);
		}	

 
		if(tabChangeReceiver == null) {
			/*****  TAB CHANGED */
			tabChangeReceiver =  new BroadcastReceiver(){  
	
				@Override
				public void onReceive(Context context, Intent intent) {
					// A broadcast without a "tabId" extra passes null to onTabChanged.
					onTabChanged( intent.getStringExtra("tabId") ); 
				}
			};
	
			intentFilterTab = new IntentFilter();
			intentFilterTab.addAction("it.fw.mktg.web.fwwidget.TAB_CHANGED");
			registerReceiver(tabChangeReceiver, intentFilterTab);
		}
		/*****  TAB CHANGED */

	}
	
	private void unInstallListener(){
		// Fields are set to null after unregistering, so the next installListener creates and
		// registers fresh receivers. IllegalArgumentException means the receiver was not
		// registered and is ignored.
		if(broadcastReceiver != null){
			try{
					unregisterReceiver(broadcastReceiver);
			}catch (IllegalArgumentException e) {}
			broadcastReceiver = null;
		}

		if(tabChangeReceiver != null){
			try{
				unregisterReceiver(tabChangeReceiver);
			}catch (IllegalArgumentException e) {}
			tabChangeReceiver = null;
		}

	}
	
	/**
	 * Timer.cancel discards the scheduled task, so a timeout not yet fired never fires after
	 * pause, stop or destroy. Setting the field to null lets the next startTimeout create a new
	 * timer.
	 */
	private void shutDownTimer(){
		/***** counters shutdown before exit */ 
		if(mTimerTimeout != null){
			mTimerTimeout.cancel(); //used to execute timertask
			mTimerTimeout.purge();
			mTimerTimeout = null;
		}
	}
	
	

	
	/**PUBLIC CODE - LISTENERS - SERVICES **/

	protected Handler requestTimeOutCounterHandler =  new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			// For this handler, msg.what is a number of seconds, not a MSG_ code. For example,
			// startTimeout(30) fires onTimeOutReached after 30000 ms. Zero or negative values
			// start nothing. While a timer runs, further requests are ignored.
			if (msg.what > 0 && mTimerTimeout == null) {
				mTimerTimeout = new Timer("requestTimeOutCounterHandler"); 
				mTimerTimeout.schedule(new TimerTask() {
					public void run() {
						// TimerTask runs on the timer's own thread. Going through this Handler
						// brings onTimeOutReached() back to the main thread before it touches the
						// dialog.
						onTimeOutReached.sendEmptyMessage(0);
					}
				}, msg.what * 1000);
			}

		}
	};

	/**
	 * Created together with the activity, so it is bound to the main looper; the timer thread
	 * posts to it.
	 */
	protected Handler onTimeOutReached =  new Handler() {
		@Override
		public void handleMessage(Message msg) {  
			// The fired timer is cleared, so the next startTimeout starts a new one.
			shutDownTimer();
			onTimeOutReached();
		}
	};

	/**
	 * Runs on the main thread after the timer has been cleared, so an override may call
	 * startTimeout again from here.
	 */
	protected void onTimeOutReached() {
		// generic timeout reached must do this operation.
		if(myprogressDialog!=null)
			myprogressDialog.dismiss();
	}

	
	/**
	 * @return  true when network is available, false otherwise
	 */
	protected boolean isNetworkAvailable(){
		// Reflects the last connectivity message handled, not a live check; it is true until a
		// down message arrives.
		return !mNetworkError;
	}

	/**
	 * Hook that onNetworkUp calls after the content is visible again; it is empty here.
	 */
	protected void onNetworkReturnsAvailable(){

	}

	protected void onNetworkUp() {
		// if ntw was down and this is not a sub activity
		if (mNetworkError && !isSubActivity) {
			mNetworkError = false;
			// Child 0 of the decor view is the same view that onNetworkDown made invisible.
			ViewGroup group = (ViewGroup) getWindow().getDecorView();
			if(group != null){ 
				View first = group.getChildAt(0);
				first.setVisibility(ViewGroup.VISIBLE);
				Toast.makeText(this,getString(R.string.common_network_back),Toast.LENGTH_SHORT).show();
					
			}
			
			onNetworkReturnsAvailable();

		} 
	}

	/**
	 * Set by subclasses in onCreate, as ZapsterWebActivity does. A sub activity finishes on
	 * network loss instead of hiding its content, so onNetworkUp never restores it.
	 */
	protected boolean isSubActivity=false;
	protected void onNetworkDown(){
		// Set first, so isNetworkAvailable reports false even for a sub activity that is about to
		// finish.
		mNetworkError = true;
		if(myprogressDialog!=null)
			myprogressDialog.dismiss();
		
		if(!isSubActivity){
			ViewGroup group = (ViewGroup) getWindow().getDecorView();	
			if(group != null) {
				View first = group.getChildAt(0);
				// The content is hidden rather than the activity being finished, so it can be
				// shown again by onNetworkUp.
				first.setVisibility(ViewGroup.INVISIBLE);
				Toast.makeText(this,getString(R.string.common_no_network),Toast.LENGTH_SHORT).show();
			}
		}
		else{
					disposeLoadingDialog();
						finish();
			}
	}

	/**
	 * An override should call super to keep currentTab current.
	 */
	protected void onTabChanged(String tabId) {
		currentTab = tabId;
	}


	/**
	 * Cancels with interruption only when the task has not finished, and ignores null. A task
	 * cancelled this way gets onCancelled instead of onPostExecute.
	 */
	protected void stopGenericAsyncTask(AsyncTask<?, ?, ?> taskRef) {
		if(taskRef!=null){
			if(AsyncTask.Status.FINISHED != taskRef.getStatus())
				taskRef.cancel(true);
		}
	}

	/**
	 * By default does nothing. if you need more specific effort, override this method.
	 */
	protected void onLongActivityCancelled(){
	}
	
	/**
	 *  Graceful interrupt, display toast, cleanup and finish.
	 */
	protected void finishGracefulInterrupt(){
		// Does nothing while the activity is already finishing, so repeated calls show one toast
		// and call finish once.
		if(!isFinishing()){
			Toast.makeText(this,getString(R.string.operation_cancelled),Toast.LENGTH_SHORT).show();
			disposeLoadingDialog();
			finish();
		}
	}

	/**
	 * Dismisses but keeps the reference; calling dismiss on a dialog that is not showing has no
	 * effect.
	 */
	protected void disposeLoadingDialog(){
		if(myprogressDialog!=null)
			myprogressDialog.dismiss();
		
	}
	protected void onLongActivityStart(final boolean cancelable) {
		// A new dialog is built only when none is showing. Repeated START messages therefore do
		// not stack dialogs.
		if (myprogressDialog== null ||(myprogressDialog!=null && !myprogressDialog.isShowing())) {
			// If building or showing the dialog throws, the catch leaves no dialog on screen and
			// the activity keeps running.
			try{
				myprogressDialog = new ProgressDialog(this);
				myprogressDialog.setMessage(getResources().getText(R.string.loading));
				myprogressDialog.setIndeterminate(true);
				// Cancelable only for MSG_LONG_DISMISSABLE_ACTIVITY_START; otherwise the dialog
				// stays until END, a timeout, network down or an error dismisses it.
				myprogressDialog.setCancelable(cancelable);
				myprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
					@Override
					public void onCancel(DialogInterface dialog) {
						onLongActivityCancelled();
					}
				});
				myprogressDialog.show();
			}catch (Exception e) {}
		}
	}

	protected void onLongActivityEnd() {
		/* Activity all done, dispose all dialog(s) */
		if(myprogressDialog!=null)
			myprogressDialog.dismiss();
	}
	
	/**
	 * The dialog cannot be cancelled, so OK is the only way out, and it finishes the activity.
	 */
	protected void onNetworkError(){
		disposeLoadingDialog();
		try{
			new AlertDialog.Builder(this)
			.setTitle(R.string.common_network_error_title)
			.setMessage(R.string.common_network_error_text_2)
			.setCancelable(false)
			.setPositiveButton(R.string.common_ok ,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A second dismiss is harmless, because the loading dialog was already
							// dismissed before this dialog was built.
							disposeLoadingDialog();
							StandardNetworkActivity.this.finish();
						}
					}
			)
			.show();
		}catch (Exception e) {}
	}
	
	/**
	 * Override point for MSG_CRITICAL_ERROR; the handler runs onNetworkError right after it.
	 */
	protected void onCriticalError(){
		onNetworkDown();
	}

	protected void onStopTimeOut(){
		shutDownTimer();
	}
	
/** HANDLER */
		/**
	 * Timings sometimes overlap, so all actions will occour here.
	 * if some code submit unhandled messages, that part of the code must be fixed because have to NOT generate
	 *    unhandled messages over the air.
	 */
	protected Handler standardMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Codes outside 1 to 8 match no case and are ignored.
			switch (msg.what) {

			// remaining near. not cancellable.
			case MSG_LONG_ACTIVITY_START:
				onLongActivityStart(false);
				break;
				
				
				// remaining near, cancellable
			case MSG_LONG_DISMISSABLE_ACTIVITY_START:
				onLongActivityStart(true);
				break;

				// dispose all dialogs
			case MSG_LONG_ACTIVITY_END:
				// No break here: ending a long activity also runs onStopTimeOut and cancels any
				// pending timeout.
				onLongActivityEnd();
				
			case MSG_STOP_TIMEOUT:
				// stop all generic timers
				onStopTimeOut();
				break;
				
				// in this case a critical error has occurred, must be handled in subclasses,
				// then the network error dialog is shown too
			case MSG_CRITICAL_ERROR:
				// No break here: a critical error first runs onNetworkDown and then shows the
				// network error dialog.
				onCriticalError();

				// network error
			case MSG_NETWORK_ERROR:
				onNetworkError();
				break;

				// network down
			case MSG_NETWORK_DOWN:
				onNetworkDown();
				break;
			
				// the best code recover. for example refresh resources after a return to a service that was in error.
			case MSG_NETWORK_UP:
				onNetworkUp();
				break;
			}

		}
	};
	
	
	
/**** public code to start async activities  */
	
	protected void startLongActivity(final boolean cancelable){
		// Posts instead of calling directly, so it can be called from a worker thread; the dialog
		// is built later on the main thread.
		if(cancelable)
			standardMessageHandler.sendEmptyMessage(MSG_LONG_DISMISSABLE_ACTIVITY_START);
		else
			standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_START);
	} 
	
	protected void stopLongActivity(){
		// Ends the dialog and, through the fallthrough to MSG_STOP_TIMEOUT, any pending timeout.
		standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_END);
	}

	protected void startTimeout(int seconds){
		// The seconds travel as msg.what. They cannot clash with MSG_ codes because this handler
		// is separate from standardMessageHandler.
		requestTimeOutCounterHandler.sendEmptyMessage(seconds);
	}
	
	protected void stopTimeout(){
		standardMessageHandler.sendEmptyMessage(MSG_STOP_TIMEOUT);
	}

	/**
	 * method that allows google-analytics tracking of user steps.
	 * @param fullPath : vpv path used to track user (ie: /my/home/page  )
	 * @param dispatch: currently unused
	 */
	protected void trackPage(String fullPath, boolean dispatch){
		// The dispatch flag is not used. Queued hits are sent in onDestroy.
		mTracker.trackPageView(fullPath);
	}
//GPS PART	
	@Override
	public void onLocationChanged(Location location) {
			// The fix is only stored; nothing here reacts to it, so readers poll mCurrentLocation.
			mCurrentLocation= location;
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		// la funzionalità di localizzazione è stata disabilitata dall'utente
		isLocationProviderAvailable =false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		// la funzionalità di localizzazione è stata abilitata dall'utente
		isLocationProviderAvailable =true;
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any status other than AVAILABLE marks location as unavailable. This flag also gates
		// whether updates are started or stopped.
		switch (status) {
		case LocationProvider.AVAILABLE:
			//provider attivo, tutto ok
			isLocationProviderAvailable =true;
			break;
		case LocationProvider.OUT_OF_SERVICE:
			//provider spento
			isLocationProviderAvailable =false;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			isLocationProviderAvailable =false;
			break;
		default:
			isLocationProviderAvailable =false;
			break;
		}
		
	}


	
	/**
	 * GPS part 
	 * @param cachedloc location to resolve
	 * @return the first address found, or null
	 */
	protected Address addressResolver(Location cachedloc) {
		// A null location returns before the Geocoder is used; otherwise mGeocoder must exist,
		// which only a successful setupLocationManager ensures.
		if(cachedloc == null) return null;
		Address address = null;
		List<Address> addresses = null;
		try {
			// Asks for at most one result. An empty list, a null result or an IOException all give
			// null.
			addresses = mGeocoder.getFromLocation(cachedloc.getLatitude(), cachedloc.getLongitude(), 1);
			if(addresses!=null){
				if(addresses.size()>0){
					address=addresses.get(0);
					
				}
			}
		} catch (IOException e) {
		}
		return address;
		
	}

	
}
