/*
 * Shows a TV guide fetched from the URL in the "tvGuideUrl" extra as one flat list of channel
 * headers, each followed by its programmes, narrowed by a time frame spinner and a channel
 * spinner. FetchDataTvTask parses the guide in the background into gTvGuide; on success the
 * spinners are filled and the list is built, and on failure a toast is shown and the activity
 * finishes. Each spinner change rebuilds listData from gTvGuide and refreshes the adapter. A
 * timeout or cancellation from the base class stops the task and ends the activity.
 */
package it.fw.mktg.web.fwwidget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.core.tvguide.TvChannel;
import it.fw.mktg.web.fwwidget.core.tvguide.TvGuide;
import it.fw.mktg.web.fwwidget.core.tvguide.TvGuideParser;
import it.fw.mktg.web.fwwidget.core.tvguide.TvProgram;

import java.net.URL;
import java.util.ArrayList;

public class TvGuideActivity extends StandardNetworkActivity implements OnItemSelectedListener {

	private static String TRACK_ID = "/services/guidatv/";
	private ArrayList<String> timeFrameList, channelNameList;
	/**
	 * Starting filters: "Tutti" keeps every channel, and "Prima Serata" is compared
	 * case-insensitively with each programme's TimeFrame, so only that frame shows until the user
	 * picks another.
	 */
	private String chanFilter = "Tutti", tframeFilter = "Prima Serata";
	private LayoutInflater inflater;
	/**
	 * Mixes TvChannel and TvProgram entries; getView tells them apart with instanceof.
	 */
	private ArrayList<Object> listData;
	private ListView listView;
	private ListViewTvGuideAdapter listViewTvGuideAdapter;
	private TvGuide gTvGuide;
	private Bundle extras;
	/**
	 * Counts onItemSelected calls that are ignored.
	 */
	private int initialSelections = 0;
	private FetchDataTvTask mTask; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSubActivity = true;

		extras = getIntent().getExtras();

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminate(true);

		setContentView(R.layout.tvguide);
		inflater = getLayoutInflater();

		listView = (ListView) findViewById(R.id.ListViewTvContent);
		listViewTvGuideAdapter = new ListViewTvGuideAdapter();
		listData = new ArrayList<Object>();
		listView.setAdapter(listViewTvGuideAdapter);
		listView.setFocusableInTouchMode(false);

		// A guide kept across a configuration change skips the network fetch. The filters and
		// initialSelections start again from their defaults.
		Object data = getLastNonConfigurationInstance();

		if (data != null) {
			gTvGuide = (TvGuide) data;
			populateSpinnersAdapter();
			setupScreen();
		} else {	
			mTask = new FetchDataTvTask();
			mTask.execute(extras.getString("tvGuideUrl"));
		}

		super.trackPage(TRACK_ID, true);

	}

	@Override
	protected void onLongActivityCancelled() {
		// Stops the fetch, tells the user, and closes the screen.
		stopGenericAsyncTask(mTask);
		Toast.makeText(this, getString(R.string.operation_cancelled), Toast.LENGTH_SHORT).show();
		finish();
	}	
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Null while the fetch is still running, so a recreated activity starts a new fetch.
		return gTvGuide;
	}

	@Override 
	protected void onTimeOutReached() {
		super.onTimeOutReached();
		// Ends the activity the same way a user cancellation does.
		onLongActivityCancelled();
	}

	private void populateSpinnersAdapter() {

		timeFrameList = new ArrayList<String>();
		// Index 0 of both lists is a prompt that onItemSelected ignores, and index 1 is the
		// match-all value tested in sortTvData. List positions equal spinner positions, so
		// get(position) yields the chosen label.
		timeFrameList.add("Scegli fascia oraria");
		timeFrameList.add("Giorno intero");

		channelNameList = new ArrayList<String>();
		channelNameList.add("Scegli canale");
		channelNameList.add("Tutti");

		// Labels and time frames are added once, in order of first appearance; channels A
		// ("Mattina", "Sera") and B ("Sera") give frames: prompt, "Giorno intero", "Mattina",
		// "Sera".
		for (TvChannel chan : gTvGuide.Channels) {

			if (!channelNameList.contains(chan.Label))
				channelNameList.add(chan.Label);

			for (TvProgram prog : chan.Programs) {
				if (!timeFrameList.contains(prog.TimeFrame))
					timeFrameList.add(prog.TimeFrame);
			}
		}

		Spinner tfSpinner = (Spinner) findViewById(R.id.SpinnerTimeFrame);
		// The tags let the one shared listener tell the two spinners apart.
		tfSpinner.setTag("TIMEFRAME");
		Spinner chSpinner = (Spinner) findViewById(R.id.SpinnerChan);
		chSpinner.setTag("CHANNEL");

		ArrayAdapter<String> timeFrameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeFrameList);
		timeFrameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tfSpinner.setAdapter(timeFrameAdapter);

		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channelNameList);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		chSpinner.setAdapter(channelAdapter);

		tfSpinner.setOnItemSelectedListener(this);
		chSpinner.setOnItemSelectedListener(this);
	}

	private void setupScreen() {
		// Cleared first so a rebuild does not append to the previous result.
		listData.clear();
		sortTvData();
		listViewTvGuideAdapter.notifyDataSetChanged();
	}

	private void sortTvData() {

		for (TvChannel chan : gTvGuide.Channels) {

			// A kept channel is added even when none of its programmes pass the time filter, so it
			// then shows as a header alone.
			if (chanFilter.equals(chan.Label) || chanFilter == "Tutti") {

				listData.add(chan);
				for (TvProgram prog : chan.Programs) {
					if (prog.TimeFrame.equalsIgnoreCase(tframeFilter) || tframeFilter == "Giorno intero") {
						listData.add(prog);
					}
				}
			}
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// ridondanza per il baco di inizializzazione
		if (initialSelections <= 1) {
			initialSelections++;
			return;
		}

		// Picking the prompt at position 0 leaves the current filter in place.
		if (position == 0 || parent == null) {
			return;
		}
		if (parent.getTag().equals("TIMEFRAME")) {
			tframeFilter = timeFrameList.get(position);
			setupScreen();
		} else if (parent.getTag().equals("CHANNEL")) {
			chanFilter = channelNameList.get(position);
			setupScreen();
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	private final class ListViewTvGuideAdapter extends BaseAdapter {

		private final class ListViewHolder {
			TextView chanText, progName, progTime;
			View chanContent, chanRoot;
			ImageView icon;

		}

		/**
		 * Rows are shown only, never clickable or selectable.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			Object item = listData.get(position);
			ListViewHolder holder;
			// One layout serves both row kinds, and each branch sets both halves' visibility, so a
			// recycled row never shows the other kind's part.
			if (v == null) {
				holder = new ListViewHolder();
				v = inflater.inflate(R.layout.tvguide_chan_v2, null);

				holder.chanText = (TextView) v.findViewById(R.id.TextViewChan);
				holder.progName = (TextView) v.findViewById(R.id.TextViewProg);
				holder.progTime = (TextView) v.findViewById(R.id.TextViewTime);

				holder.chanContent = v.findViewById(R.id.LinearLayoutChanContent);
				holder.chanRoot = v.findViewById(R.id.LinearLayoutChanRoot);

				holder.icon = (ImageView) v.findViewById(R.id.ImageViewChanIcon);

				v.setTag(holder);
			} else {
				holder = (ListViewHolder) v.getTag();
			}

			if (item instanceof TvChannel) {

				TvChannel c = (TvChannel) item;
				holder.chanText.setText(c.Label);
				// The icon is looked up by name as chan_<Id>.
				int resId = getResources().getIdentifier("it.fw.mktg.web.fwwidget:drawable/chan_" + c.Id, null, null);
				holder.icon.setImageResource(resId);
				holder.chanRoot.setVisibility(View.GONE);
				holder.chanContent.setVisibility(View.VISIBLE);

			} else {

				TvProgram p = (TvProgram) item;
				holder.progTime.setText(p.Time);
				holder.progName.setText(p.Label);
				holder.chanRoot.setVisibility(View.VISIBLE);
				holder.chanContent.setVisibility(View.GONE);
			}
			return v;
		}
	}
	
	private class FetchDataTvTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Stops the timeout first so it cannot fire after the result has arrived.
			stopTimeout(); 
			if (gTvGuide!=null) {
				startLongActivity(false);
				populateSpinnersAdapter();
				setupScreen();
				stopLongActivity();
			} else {
				// A null guide means the fetch or parse failed, so the screen is closed.
				Toast.makeText(TvGuideActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
				TvGuideActivity.this.finish();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Any exception, from a bad URL to a network or parse error, leaves gTvGuide null,
				// and onPostExecute then closes the screen.
				startLongActivity(true);
				TvGuideParser p = new TvGuideParser(new URL(params[0]));
				gTvGuide = p.parse();	

			} catch (Exception ex) {
				gTvGuide = null;
			} finally {
				stopLongActivity();
			} 

			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the fetch starts; reaching the limit calls
			// onTimeOutReached, which cancels the task.
			startTimeout(FW.settings.COMMON_OPERATION_TIMEOUT);
		}
	}
}
