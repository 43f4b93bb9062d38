/*
 * Adapter that fills list rows with movie title, genre, premiere date and a remote poster. Rows
 * reuse views through a ViewHolder stored in each row's tag. When isBusy is false the poster
 * download starts at once. When isBusy is true, only the poster URL is stored on the image view
 * and a loading label replaces the content. The caller sets layout, text_place, image_place and
 * data before the list asks for rows.
 */
package it.fw.mktg.web.fwwidget.core.zapster;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.R;
import it.fw.mktg.web.fwwidget.core.remoteimage.SafeBitmapDownloader;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.util.HashMap;
import java.util.List;

public class ZapsterListAdapter extends BaseAdapter {
	private static final String TAG = "ZapsterListAdapter";
    
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Switches getView between downloading posters now and deferring them behind the loading
     * label.
     */
    public boolean isBusy = false;
    
    /**
     * Row layout resource; must be set before the first getView, which inflates it.
     */
    public int layout; 
    /**
     * View id resolved within the inflated row for the title and the poster image.
     */
    public int text_place;
    public int image_place;

    public static final HashMap<String, Bitmap> GALLERY_CACHE = new HashMap<String, Bitmap>();
    
    public ZapsterListAdapter(Context c) {
    	context = c;
        mInflater = LayoutInflater.from(context);
    }

    private List<ZapMovie> data;

    public List<ZapMovie> getData()  { return data; }
    /**
     * Must be set before the adapter is used, because getCount reads data.size() directly.
     */
    public void setData(List<ZapMovie> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the movie.
        return position;
    }
    
    /**
     * Hides the row content and shows only the loading label; hideLoader is its exact inverse.
     */
    public void showLoader(ViewHolder holder) {
    	holder.genre.setVisibility(View.INVISIBLE);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.text.setVisibility(View.INVISIBLE);
        holder.pubdate.setVisibility(View.INVISIBLE);
        holder.loader.setVisibility(View.VISIBLE);
    }
    
    public void hideLoader(ViewHolder holder) {
    	holder.genre.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.VISIBLE);
        holder.pubdate.setVisibility(View.VISIBLE);
        holder.loader.setVisibility(View.INVISIBLE);
    }
    
    /**
     * A new listener replaces any earlier one each time, so a recycled row reacts only to its
     * latest download.
     */
    public void setRemoteImage(ViewHolder holder, String u) {
    	holder.icon.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload() {
			
			@Override
			public void onImageDownloadCancelled(WebImageView v) {
				
			}
			
			@Override
			public void onImageAttached(WebImageView v) {

			}
			
			@Override
			public void onDownloadStart(WebImageView v) {
				// Clears the previous poster so a recycled row does not show another movie's image
				// while loading.
				v.setImageBitmap(null);
			}
			
			@Override
			public void onDownloadEnd(WebImageView v) {
				// Clears the pending-URL tag once done, so a later busy pass finds nothing to
				// dequeue for this view.
				v.setTag(null);
			}
		});
    	holder.icon.setRemoteUrl(u);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Lookups and setup run only for newly inflated rows; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(text_place);
            holder.icon = (WebImageView) convertView.findViewById(image_place);
            holder.icon.setBitmapDownloader(new SafeBitmapDownloader(186, 134));
            holder.genre = (TextView) convertView.findViewById(R.id.TextViewGenre);
            holder.loader = (TextView) convertView.findViewById(R.id.TextViewLoading);
            holder.pubdate = (TextView) convertView.findViewById(R.id.TextViewPubDate);
            
            View container = convertView.findViewById(R.id.LinearLayoutContainer);
            // Turns on dithering for the container background drawable.
            container.getBackground().setDither(true);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.genre.setText("Genere: " + data.get(position).Categories);
        // formatDate returns null for unparseable dates, so the label then ends in "null".
        holder.pubdate.setText("Nelle sale dal: " + ZapMovie.formatDate(data.get(position).PremiereDate, "dd/MM/yy"));
        
        // The title view is optional: text_place may name no view in the layout.
        if (holder.text != null) {
        	holder.text.setText(data.get(position).LocalizedTitle);
        }
        
        if (!isBusy) {
        	setRemoteImage(holder, data.get(position).Poster);
        	hideLoader(holder);
	    } else {
	    	// The icon's tag holds the poster URL this view last deferred; it is null after a
	    	// finished download.
	    	String tag = (String)holder.icon.getTag();
	    	
	    	if (tag != null) {
	    		// Dequeues the URL the recycled view was holding before it is retagged with this
	    		// row's poster.
	    		WebImageView.dequeueAt(tag);
	    	}
	    	holder.icon.setTag(data.get(position).Poster);
	    	showLoader(holder);
	    }
        
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static public class ViewHolder {
        public TextView text;
        public WebImageView icon;
        public TextView genre;
        public TextView pubdate;
        public TextView loader;
    }
}
