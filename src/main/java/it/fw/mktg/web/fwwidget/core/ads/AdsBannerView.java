/*
 * An image view that shows an advertising banner: setting the ads URL starts a background task
 * that fetches the banner through the XML provider, and when it finishes on the UI thread the
 * banner's image URL goes to the inherited remote image loading, or the view is hidden if no
 * banner came back. The view listens to its own download events, staying hidden while an image
 * loads and shown only when the image is larger than one pixel on some side. A tap opens the
 * banner's target URL, but only after an image has arrived or been attached.
 */
package it.fw.mktg.web.fwwidget.core.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import it.fw.mktg.web.fwwidget.core.remoteimage.SafeBitmapDownloader;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

public class AdsBannerView extends WebImageView implements WebImageView.OnWebImageDownload,View.OnClickListener {
	private String adsUrl;
	/**
	 * Set only by the download-end and attach callbacks, so clicks cannot open a target before a
	 * banner and its image exist.
	 */
	private boolean mIsReady=false;
	private AdsBanner mAdsBanner;
	
	public AdsBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//setup the bitmapDownloader and also the listener
		SafeBitmapDownloader mSafeBitmapDownloader = new SafeBitmapDownloader(50,320);
		setBitmapDownloader(mSafeBitmapDownloader);

		this.setOnWebImageDownloadListener(this);
		this.setClickable(true);
		this.setOnClickListener(this);
	}
	

	public AdsBannerView(Context context, AttributeSet attrs) {
		// call the other constructor with a defStyle of 0 (nothing)
		this(context, attrs, 0);
	}

	public String getAdsUrl() {
		return adsUrl;
	}

	public void setAdsUrl(String adsUrl) {
		this.adsUrl = adsUrl;
		// Every call starts a new fetch, and each result is applied whenever its own task
		// finishes.
		new FetchBannerTask().execute(new String[] { adsUrl });

	}
	
	private class FetchBannerTask extends AsyncTask<String, Void, AdsBanner> {

		@Override
		protected AdsBanner doInBackground(String... params) {
			AdsBanner banner=null;
			try {
				// Any exception is swallowed and yields null, which hides the view.
				banner = AdsBanner.factory(params[0],AdsBanner.PROVIDER_XML);
			}catch (Exception e){
				//do nothing
			}
			return banner;
		}

		@Override
		protected void onPostExecute(AdsBanner result) {
			onPostBannerFetch(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	private void onPostBannerFetch(AdsBanner abanner) {
		if (abanner != null) {
			mAdsBanner=AdsBanner.copyFrom(abanner);
			super.setRemoteUrl(mAdsBanner.getImageUrl());
		}else{
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onDownloadEnd(WebImageView v) {
		mIsReady=true;
		
		Drawable d=getDrawable();
		if (d!=null){
			
			// A drawable of 1x1 or 0x0 counts as empty and hides the banner; for example 1x1 hides
			// it while 2x1 shows it.
			if ((d.getIntrinsicHeight()>1) || (d.getIntrinsicWidth()>1)){
				if (this.getVisibility()!=View.VISIBLE){
					this.setVisibility(View.VISIBLE);
				}
			}else{
				this.setVisibility(View.GONE);
			}
		}else{
			this.setVisibility(View.GONE);
		}
	}

	
	
	@Override
	public void onDownloadStart(WebImageView v) {
		mIsReady=false;
		this.setVisibility(View.GONE);
	}

	@Override
	public void onImageDownloadCancelled(WebImageView v) {
		
	}

	@Override
	public void onClick(View v) {
		if (mIsReady){
			this.startBrowser();
		}
		
	}

	private void startBrowser(){
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdsBanner.getTargetUrl()));
		getContext().startActivity(myIntent);	
	}
	
	@Override
	public void onImageAttached(WebImageView v) {
		mIsReady=true;
		
		Drawable d=getDrawable();
		if (d!=null){
			if ((d.getIntrinsicHeight()>1) || (d.getIntrinsicWidth()>1)){
				if (this.getVisibility()!=View.VISIBLE){
					this.setVisibility(View.VISIBLE);
				}
			}else{
				this.setVisibility(View.GONE);
			}
		}else{
			this.setVisibility(View.GONE);
		}
		
		
	}    
	
}
