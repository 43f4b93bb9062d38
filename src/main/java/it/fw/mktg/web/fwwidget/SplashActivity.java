/*
 * Shows a splash screen with the app version for about SPLASH_TIME ms, then either fades into
 * StartTabActivity or asks the user to open network settings. onCreate registers a connectivity
 * receiver that writes mNtwAvailable, then starts SplashLoaderTask, whose background step only
 * sleeps. Back on the main thread, onPostExecute reads the flag. When it is true, the root view
 * fades out and the next screen starts, carrying the version name. Otherwise a dialog appears, and
 * both of its buttons finish the activity.
 */
package it.fw.mktg.web.fwwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.util.LiveTraceExceptionHandler;

/**
 * 1- splash activity iniziale
 * 2- se manca la rete, il contenuto web non sarà disponibile, messaggio all'utente di abilitare la rete.
 */
@SuppressWarnings("rawtypes")
public class SplashActivity extends Activity {
	

	/** in ms*/
	final static int SPLASH_TIME = 1000; 


	private BroadcastReceiver mReceiver;
	/**
	 * Only the receiver writes this flag. If no connectivity broadcast arrives before the task
	 * ends, it stays false and the error dialog is shown.
	 */
	private boolean mNtwAvailable = false;
	/**
	 * Stays null when the package lookup fails, and is then passed as a null extra to the next
	 * screen.
	 */
	private String mVersionName;

	private SplashLoaderTask mSplashLoader;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//live trace enable
		Thread.setDefaultUncaughtExceptionHandler( new LiveTraceExceptionHandler(this,"http://trace-collector.example/gettrace/")); 

		// enable splashscreen
	    getWindow().setFormat(PixelFormat.RGBA_8888); 
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); 
		setContentView(R.layout.splash_v2);
		installNetworkListener(); 
		
		TextView textViewVersion = (TextView)findViewById(R.id.TextViewVersion);
		
		/*** VERSION NAME GET AND PRINT */
		PackageInfo pinfo;
		// On success the label reads the version string resource, then ": " and versionName, e.g.
		// ": 1.2". On failure it is blanked rather than left showing the resource text alone.
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			textViewVersion.setText(R.string.splash_version);
			mVersionName = pinfo.versionName;
			textViewVersion.append(": "+mVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			textViewVersion.setText("");
		}
		/*** VERSION NAME GET AND PRINT */
	
		mSplashLoader = new SplashLoaderTask();
		// The task only waits SPLASH_TIME off the main thread. The receiver registered above has
		// that long to set mNtwAvailable before onPostExecute reads it.
		mSplashLoader.execute();
	}
	
	@Override
	protected void onStop(){
		// mReceiver is not cleared after unregistering, so a second onStop unregisters it again.
		// The empty catch absorbs the IllegalArgumentException Android throws for that.
		try{
			if(mReceiver != null)
				unregisterReceiver(mReceiver);
		}
		catch(IllegalArgumentException e){
			
		}
		
		super.onStop();
	}


	@Override
	protected void onDestroy(){ 
		// A splash closed before its time opens neither the next screen nor the dialog.
		mSplashLoader.cancel(true);
		super.onDestroy();
	}
	


	
	private void installNetworkListener(){
		
		/*** NETWORK LISTENER INSTALL*/
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		
		mReceiver = new BroadcastReceiver(){  
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivity == null) {
					mNtwAvailable = false;
				} else {
					// Any network in the CONNECTED or CONNECTING state counts. For example, mobile
					// DISCONNECTED plus wifi CONNECTING gives true. A null array, or no such
					// network, falls through to false.
					NetworkInfo[] info = connectivity.getAllNetworkInfo();
					if (info != null) {
						for (int i = 0; i < info.length; i++) {
							if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
								mNtwAvailable = true;
								return; // Found at least one connected
							}
						}
					}
					mNtwAvailable = false;
				}

			}
		};
		registerReceiver(mReceiver, intentFilter);
		/**** NETWORK LISTENER INSTALL	*/
	}

	
	private class SplashLoaderTask extends AsyncTask<Void, Void, Void>  {

		@Override
		@SuppressWarnings("unchecked") 
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(mNtwAvailable){
				Animation fadeout = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fadeout);
				// Keeps the view at the faded end state until the next activity covers it, instead
				// of snapping back to full opacity.
				fadeout.setFillAfter(true);
				fadeout.setAnimationListener(new Animation.AnimationListener() {
					Intent nextIntent; 
					@Override
					public void onAnimationStart(Animation animation) {
						// The intent is built when the fade starts, so it is ready when
						// onAnimationEnd starts the activity.
						nextIntent= new Intent();
						
						nextIntent.putExtra("fwwidgetVersionName", mVersionName);
						nextIntent.setClass(SplashActivity.this, StartTabActivity.class);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						
						startActivity(nextIntent);
						// Finishing removes the splash from the back stack, so Back from
						// StartTabActivity does not return here.
						SplashActivity.this.finish();
					}
					
				});
				View root = SplashActivity.this.findViewById(R.id.root);
				root.startAnimation(fadeout);
				
			}

			else{
				
			
				new AlertDialog.Builder(SplashActivity.this)
				.setTitle(R.string.web_error_title)
				.setMessage(R.string.web_error_msg)
				.setPositiveButton(
					R.string.btn_ntw_settings, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) 
						{
							// showing ntw settings and finish
							Intent networkSettings = new Intent();
							// The splash finishes right after opening settings, so it does not
							// resume on return. The app must be launched again to recheck the
							// network.
							networkSettings.setAction(Settings.ACTION_WIRELESS_SETTINGS);
							SplashActivity.this.startActivity(networkSettings);
							SplashActivity.this.finish();
						}
					}
				)
				.setNegativeButton(
					R.string.common_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
								// finish activity
								SplashActivity.this.finish();
							}
					}
				)
				.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupt, such as the one cancel(true) sends, only cuts the wait short. The
				// trace is printed and null is still returned.
				Thread.sleep(SPLASH_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			

			return null;
		}

	}
	
}
