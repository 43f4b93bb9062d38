/*
 * Shows horoscope entries in a horizontal Gallery of sign icons, with the text of the selected
 * sign shown below. The list is taken from the instance retained across configuration changes, or
 * else downloaded by ZodiacDownloadTask from the "zodiacUrl" intent extra under a timeout. The
 * selected position is saved to the "fwwidget" preferences in onPause and read back in onCreate,
 * so the last sign the user viewed is selected again. An empty or failed download, a timeout or a
 * cancelled load all show a toast and close the activity.
 */
package it.fw.mktg.web.fwwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.core.zodiac.ZodiacElement;
import it.fw.mktg.web.fwwidget.core.zodiac.ZodiacParser;

import java.net.URL;
import java.util.ArrayList;

public class ZodiacActivity extends StandardNetworkActivity
        implements
            AdapterView.OnItemSelectedListener {
    private static String TRACK_ID = "/services/oroscopo/";

    private TextView zodiacData;
    private TextView zodiacTitle;
    private Bundle extras;
    private ArrayList<ZodiacElement> zodiacList;
    private Gallery listView;
    private ZodiacDownloadTask mTask;
    /**
     * Read from preferences in onCreate, with 0 when nothing is stored; the field is not updated
     * as the user changes the selection.
     */
    private int savedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zodiac);
        
        // Loaded before fetchZodiac, because setupScreen applies this position as soon as the list
        // is ready.
        savedPosition = this.getSharedPreferences("fwwidget", MODE_PRIVATE).getInt("zodiac-item", 0);
        
        super.isSubActivity = true;
        extras = getIntent().getExtras();
        fetchZodiac();
        super.trackPage(ZodiacActivity.TRACK_ID, true);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return zodiacList;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the position read in onCreate, not the position currently selected in the
        // gallery.
        setSavedSelection();
        super.onConfigurationChanged(newConfig);
    }

    @Override
	protected void onDestroy() {
    	// Stops any pending timeout so it cannot fire on an activity that is being destroyed.
    	standardMessageHandler.sendEmptyMessage(MSG_STOP_TIMEOUT);
		if (listView != null) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				ImageView iv = (ImageView) listView.getChildAt(i).findViewById(
						R.id.ImageView01);
				if (iv != null) {
					Drawable d = iv.getDrawable();
					if (d != null) {
						Log.d("onDestroy", "removing callback at position: " + i);
						// Detaching the icon drawables' callbacks releases their references to the
						// gallery's views.
						d.setCallback(null);
					}
				}
			}
		}
		
		stopTask();
		
		System.gc();
		super.onDestroy();
	}
    
    protected void fetchZodiac() {
        // A retained list makes the screen appear at once; otherwise the download task builds the
        // screen when it finishes.
        Object data = getLastNonConfigurationInstance();
        if (data != null) {
            zodiacList = (ArrayList<ZodiacElement>) data;
            setupScreen();
        }
        else {

            mTask = new ZodiacDownloadTask();
            mTask.execute();
        }
    }
    
    private void stopTask()
    {
    	// Only a task that is still pending or running is cancelled.
    	if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) 
    	{
    		mTask.cancel(true);
    	}
    }

    protected void setupScreen() {
            
        	// A null list, which is what a failed download returns, is treated the same as an
        	// empty one.
        	if(zodiacList == null || zodiacList.size() == 0)
        	{
        		Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        		finish();
        	}
        	else
        	{
        		zodiacData = (TextView) findViewById(R.id.TextViewZodiacData);
                zodiacTitle = (TextView) findViewById(R.id.TextViewZodiacTitle);
                listView = (Gallery) findViewById(R.id.Gallery01);
                listView.setAdapter ( new EfficientAdapter(this));
                listView.setOnItemSelectedListener(this);
                
                setSavedSelection();
            }
    }
    
    private void setSavedSelection()
    {
    	if (listView != null) 
    	{
    		listView.setSelection(savedPosition);
    	}
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes zodiacList directly, and the adapter's getCount uses the same list.
        ZodiacElement zodiacElement = zodiacList.get(position);
        zodiacData.setText(zodiacElement.Data);
        zodiacTitle.setText(zodiacElement.Name.toUpperCase());
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onTimeOutReached() {
        super.onTimeOutReached();
        Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        stopTask();
        finish();
    }

    @Override
    protected void onLongActivityCancelled() {
    	// Cancelling the long activity takes the same path as a timeout: toast, cancel the task
    	// and finish.
    	onTimeOutReached();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listView !=null)
        {
	        SharedPreferences prefs = this.getSharedPreferences("fwwidget", MODE_PRIVATE);
	        // commit writes the preference synchronously, so the position is stored before the
	        // activity may be destroyed.
	        prefs.edit().putInt("zodiac-item", listView.getSelectedItemPosition()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class ZodiacDownloadTask extends AsyncTask<URL,Void,ArrayList<ZodiacElement>> {

        @Override
        protected void onPreExecute() {
            // The long-activity indicator and the timeout both start on the UI thread and are
            // stopped in onPostExecute before the screen is built.
            startLongActivity(true);
            startTimeout(FW.settings.COMMON_OPERATION_TIMEOUT);
        }

        @Override
        protected void onPostExecute(ArrayList<ZodiacElement> result) {
            zodiacList = result;
            stopLongActivity();
            stopTimeout();
            setupScreen();
        }

        @Override
        protected ArrayList<ZodiacElement> doInBackground(URL... params) {
            ArrayList<ZodiacElement> list = null;
            try
            {
                // An existing non-empty list is returned as is instead of being downloaded again.
                if ( zodiacList == null || zodiacList.size() == 0)
                {
                    ZodiacParser zodiacParser = new ZodiacParser(new URL(extras.getString("zodiacUrl")));
                    list = (ArrayList<ZodiacElement>) zodiacParser.parse();
                }
                else
                {
                    list = zodiacList;
                }
            }
            catch(Exception e)
            {
                // On any exception the method returns null, and setupScreen then shows the no-data
                // toast and finishes.
                e.printStackTrace();
            }
            return list;
        }        
    }
    
    private class EfficientAdapter extends BaseAdapter {

		public EfficientAdapter(Context context) {
		}

		public int getCount() {
			return zodiacList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ZodiacActivity.this).inflate(R.layout.zodiac_item_gallery, null);
			}
			// The icon is looked up by name as drawable "z_" plus the lower-cased sign name, so
			// each sign needs a matching drawable in the package.
			int resId = getResources().getIdentifier("it.fw.mktg.web.fwwidget:drawable/z_" + zodiacList.get(position).Name.toLowerCase(), null, null);
			((ImageView) convertView.findViewById(R.id.ImageView01)).setImageResource(resId);
			return convertView;
		}
	}
}
