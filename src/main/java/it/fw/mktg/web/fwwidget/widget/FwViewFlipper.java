/*
 * A ViewFlipper that, on API level 7 or higher, logs an IllegalArgumentException thrown while it
 * is detached from the window instead of throwing it, and always stops flipping afterwards; on
 * lower levels it detaches exactly as its parent class does.
 */
package it.fw.mktg.web.fwwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ViewFlipper;

public class FwViewFlipper extends ViewFlipper {

	private static String TAG = "FwViewFlipper"; 
	/**
	 * Read once when the class loads, by parsing the SDK string.
	 */
	private final static int API_LEVEL = Integer.parseInt(android.os.Build.VERSION.SDK);

	public FwViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d(TAG,"FwViewFlipper starts");
	}

	public FwViewFlipper(Context context) {
		super(context);
	}
	
	protected void onDetachedFromWindow() {
		
		  if (API_LEVEL >= 7) { 
			  //Android 2.1-update1
		        // workaround for issue #6191
		        try
		        {
		            super.onDetachedFromWindow();
		        }
		        catch (IllegalArgumentException e)
		        {
		            Log.w(TAG, "Android project  issue 6191  workaround.");
		        }
		        finally
		        {
		            // Runs whether or not the detach call threw.
		            super.stopFlipping();
		        }
		    }
		    else 
		    {
		        super.onDetachedFromWindow();
		    }
	  }
}
