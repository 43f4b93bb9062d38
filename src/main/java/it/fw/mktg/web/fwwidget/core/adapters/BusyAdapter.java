/*
 * An abstract list adapter that inflates one row layout, keeps the row's optional image view and
 * up to three text views in a DataWrapper stored as the row's tag, and passes each row's holder,
 * data item and view to the subclass's bindValue. Lookups run only when a row is first built;
 * recycled rows reuse the tagged holder. The bitmap downloader is applied only while a row is
 * built, so rows created before setBitmapdownloader is called keep none.
 */
package it.fw.mktg.web.fwwidget.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.R;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.util.List;

abstract public class BusyAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private WebImageView.BitmapDownloader mBitmapDownloader;
	/**
	 * Each view id left at -1 means that view is not looked up, so the matching DataWrapper field
	 * stays null.
	 */
	private int mLayoutID=-1;
	private int mIconID=-1;
	private int mText_1=-1;
	private int mText_2=-1;
	private int mText_3=-1;
	private boolean isBusy=false;
	protected List<?> mData;
	
	public BusyAdapter(Context ctx, List<?> objects, int layoutResource, int iconResource,int Text_1ID, int Text_2ID, int Text_3ID) {
		mLayoutInflater = LayoutInflater.from(ctx);
		
		mLayoutID=layoutResource;
		mIconID=iconResource;
		mText_1=Text_1ID;
		mText_2=Text_2ID;
		mText_3=Text_3ID;
		
		mData = objects;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}
	
	/*
	 * Shows or hides a loader inside the view. The layout must contain a TextView
	 * with id "loader": while loading, every child of the view is made invisible
	 * and the loader is shown; otherwise the children are shown again and the
	 * loader is hidden.
	 */
	
	public void toggleLoader(View convertView,boolean isLoading){
		
		ViewGroup vg=(ViewGroup)convertView;
		TextView loader=(TextView)vg.findViewById(R.id.loader);
		int count=vg.getChildCount();
		for (int i=0;i<count;i++){
			View elem=vg.getChildAt(i);
			if (isLoading){
				elem.setVisibility(View.INVISIBLE);
				
			}else{
				elem.setVisibility(View.VISIBLE);
			}
		}
		// This runs after the loop, so if the loader is itself a direct child it ends up visible
		// while loading; when not loading it becomes GONE and takes no space, unlike the siblings,
		// which become INVISIBLE while loading and still take their space.
		if (isLoading){
			loader.setVisibility(View.VISIBLE);
		}else{
			loader.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper holder;
		
		if (convertView == null) {
			holder = new DataWrapper();
			
			convertView = mLayoutInflater.inflate(mLayoutID, null);
			
			if (mIconID!=-1){
				holder.mIcon = (WebImageView)convertView.findViewById(mIconID);
				if (mBitmapDownloader != null) {
					holder.mIcon.setBitmapDownloader(mBitmapDownloader);
				}
			}
			
			if (mText_1!=-1){
				holder.mText_1=(TextView)convertView.findViewById(mText_1);
			}
			
			if (mText_2!=-1){
				holder.mText_2=(TextView)convertView.findViewById(mText_2);
			}
			
			if (mText_3!=-1){
				holder.mText_3=(TextView)convertView.findViewById(mText_3);
			}
			
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set when it was built, so the findViewById calls
			// above run once per row view, not once per bind.
			holder = (DataWrapper) convertView.getTag();
		}
		bindValue(holder,mData.get(position),convertView);
		return convertView;
	}
	
	/**
	 * Called for every row, new or recycled, so it must set every value it displays rather than
	 * rely on what a recycled row showed before.
	 */
	public abstract void bindValue(DataWrapper data,Object val,View v);
	
	static public class DataWrapper {
		public WebImageView mIcon;
		public TextView mText_1;
		public TextView mText_2;
		public TextView mText_3;
	}

	public void setBitmapdownloader(WebImageView.BitmapDownloader bdl) {
		mBitmapDownloader=bdl;
		
	}

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	
}
