/*
 * Shows a dashboard tab that lists galleries described by a remote XML file. onCreate reads the
 * tUrl parameter and binds the list and progress bar. onCreateTabContent then starts
 * DownloadGalleryTask, which parses off the UI thread and, back on it, stores the result in gItem
 * and calls setupScreen. setupScreen shows one row per gallery or a no-data toast. Clicking a row
 * opens GalleryGridRowActivity with the chosen GalleryItem, and entering the tab records a page
 * view.
 */
package it.fw.mktg.web.fwwidget.core.dashboard.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.GalleryGridRowActivity;
import it.fw.mktg.web.fwwidget.R;
import it.fw.mktg.web.fwwidget.core.gallery.GalleryItem;
import it.fw.mktg.web.fwwidget.core.gallery.SaxGalleryParser;

import java.util.Hashtable;
import java.util.List;

public class GalleryView extends TabView implements AdapterView.OnItemClickListener{
	private ListView listView;
	private ProgressBar mProgressBar;
	private List<GalleryItem> gItem;
	private String galleryDescriptorUrl;
	private Resources resources;
	
	public GalleryView(Context context, Hashtable<String,String> initParameters){
		super(context,initParameters);
		
	}

	@Override
	protected void onCreate(Context context) {
		// Drawables for the rows come from these application resources.
		resources = mContext.getApplicationContext().getResources();
		// The tUrl parameter is the descriptor URL that the download task fetches, so onCreate
		// must run before the task starts.
		galleryDescriptorUrl = mParameters.get("tUrl");
		setContentView(R.layout.services);
		findViewById(R.id.root).setBackgroundResource(R.drawable.sf_gallery_s);	
		
		listView = (ListView)findViewById(R.id.ListViewServices);
		listView.setDivider(mContext.getResources().getDrawable(R.drawable.linea));
    	mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		
	}

	
	@Override
	protected void onCreateTabContent() {
		// An AsyncTask can be executed only once, so each call builds a new task.
		new DownloadGalleryTask().execute();
			
	}

	/**
	 * funzione da chiamare ogni volta abbiamo un oggetto GalleryItem e 
	 * abbiamo bisogno di visualizzare l'activity corrispondente
	 * @param gi l'oggetto che contiene il contenuto da visualizzare (Immagini, titolo, descrizione etc)
	 */
    private void startGallery(GalleryItem gi) {

		Intent intent = new Intent();
		intent.setClass(mContext.getApplicationContext(), GalleryGridRowActivity.class);
		// The whole GalleryItem travels as an extra, so it must be Serializable or Parcelable for
		// this putExtra overload.
		intent.putExtra("cgallery", gi);
		mContext.startActivity(intent);
	}

	private void setupScreen(){
			// A failed download (null) and an empty list both clear the list and show the toast.
			if (gItem!=null && gItem.size()>0){
		         // The adapter reads the outer gItem on every call, so the rows always reflect the
		         // field's current list.
		         listView.setAdapter(new EfficientAdapter(mContext));
		         listView.setOnItemClickListener(this);
			} else {
				listView.setAdapter(null);
				Toast.makeText(mContext, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			}
	}

	private class DownloadGalleryTask extends AsyncTask<Void, Void, List<GalleryItem>>{

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts.
			mProgressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected List<GalleryItem> doInBackground(Void... params) {
			try{
				SaxGalleryParser parser = new SaxGalleryParser(galleryDescriptorUrl);
				// The list is handed to the UI thread, which alone writes gItem, in onPostExecute.
				return parser.parse();			
			} catch(Exception e){
				// Any failure gives null, which setupScreen treats as no data.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<GalleryItem> result) {
			// Runs on the UI thread, so gItem is only ever written there.
			mProgressBar.setVisibility(View.GONE);
			gItem = result;
			setupScreen();
		}
		
	}
	
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			// Safe only while gItem is non-null, which setupScreen checks before attaching the
			// adapter.
			return gItem.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the GalleryItem; onItemClick looks up gItem itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when none is recycled; recycled rows reuse their holder and
			// skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_icon_text, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			holder.text.setText(gItem.get(position).getTitle());
			// Every row shows the same gallery icon; only the title varies.
			holder.icon.setImageDrawable(resources.getDrawable(R.drawable.ic_gallery));

		return convertView;
		}

	}
	
    /**
     * The Class ViewHolder is used by {@link EfficientAdapter} to keep
     * references to children views to avoid unneccessary calls
     * to findViewById() on each row.
     */
	static class ViewHolder {
		TextView text;
		ImageView icon;
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked row's position is also its index in gItem.
		GalleryItem galleryItem = gItem.get(position);
    	// A null entry in the list is ignored instead of opening an empty gallery.
    	if (galleryItem != null){
    		startGallery(galleryItem);
    	}
	}
	
	@Override
	public void onTabEnter() {
		super.onTabEnter();
		// The page path is the tab tag after a slash, so tag "gallery" is tracked as "/gallery".
		trackPage("/"+mTag, true);
	}
	
}
