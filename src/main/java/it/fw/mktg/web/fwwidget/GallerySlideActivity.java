/*
 * Shows a remote photo gallery as a slideshow the user can page through with buttons or by
 * swiping. The GalleryItem passed in the intent supplies the descriptor URL, and
 * DownloadGalleryTask parses that descriptor off the UI thread. screenHandler then calls
 * setupScreen, which builds one flipper page per parsed item; each page's WebImageView loads its
 * image into an ImageCache that all these views share. Buttons and horizontal flings both go
 * through onSwipeLeft/onSwipeRight, which keep currentGallery and a 1-based wrapping counter in
 * step with the shown page. The options menu shares the current image or sets it as wallpaper, and
 * the cache is carried across configuration changes and cleared in onDestroy.
 */
package it.fw.mktg.web.fwwidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import it.fw.mktg.web.fwwidget.core.gallery.GalleryItem;
import it.fw.mktg.web.fwwidget.core.gallery.SaxGalleryParser;
import it.fw.mktg.web.fwwidget.core.remoteimage.ImageCache;
import it.fw.mktg.web.fwwidget.core.remoteimage.SafeBitmapDownloader;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;
import it.fw.mktg.web.fwwidget.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class GallerySlideActivity extends StandardNetworkActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener {

	/**
	 * onFling uses these limits in pixels and pixels per second: a vertical drift over 100 cancels
	 * the swipe, the horizontal travel must be over 100 and the horizontal speed over 50.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;
	/**
	 * Message codes for motionHandler, not directions of travel: SWIPE_LEFT shows the next page.
	 */
	private static final int SWIPE_LEFT = 0;
	private static final int SWIPE_RIGHT = 1;
	
	private static String TRACK_ID = "/gallery/";

	private GestureDetector gestureDetector;

	private ViewFlipper viewFlipper;
	private TextView textCounter;

	/**
	 * Loaded in onCreate, and each has a FlipAnimationListener that sets mIsAnimating.
	 */
	private Animation PUSH_L_IN;
	private Animation PUSH_L_OUT;
	private Animation PUSH_R_IN;
	private Animation PUSH_R_OUT;

	/**
	 * Starts as the gallery from the intent, and setupScreen replaces it with the first parsed
	 * item. Each swipe then sets it from the tag of the shown page, and share and wallpaper both
	 * act on it.
	 */
	private GalleryItem currentGallery;
	private List<GalleryItem> gItem;
	private String galleryDescriptorUrl;
	private int totalGalleryElement = 0;
	/**
	 * 1-based position shown in the counter; totalGalleryElement is set from the parsed list size.
	 */
	private int currentNumber = 1;
	private ImageCache galleryCache;
	private LayoutInflater inflater;
	/**
	 * True while any flip animation runs; both swipe methods ignore input meanwhile, so rapid taps
	 * cannot push the counter out of step with the flipper.
	 */
	private boolean mIsAnimating = false;
	/**
	 * Whether the menu tip has been shown; read in DownloadGalleryTask.onPostExecute and written
	 * to preferences in onPause.
	 */
	private boolean mTip = false;
	private Menu mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSubActivity = true;

		// After a configuration change this holds the cache returned by
		// onRetainNonConfigurationInstance, so already loaded bitmaps are reused instead of a new
		// empty cache being created.
		final Object data = getLastNonConfigurationInstance();

		if (data == null)
			galleryCache = new ImageCache(this);
		else
			galleryCache = (ImageCache) data;

		// The cache is static on WebImageView and must be set before setupScreen creates any image
		// view.
		WebImageView.setCache(galleryCache);

		PUSH_L_IN = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		PUSH_R_IN = AnimationUtils.loadAnimation(this, R.anim.push_right_in);

		PUSH_L_OUT = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		PUSH_R_OUT = AnimationUtils.loadAnimation(this, R.anim.push_right_out);

		PUSH_L_IN.setAnimationListener(new FlipAnimationListener());
		PUSH_R_IN.setAnimationListener(new FlipAnimationListener());
		PUSH_L_OUT.setAnimationListener(new FlipAnimationListener());
		PUSH_R_OUT.setAnimationListener(new FlipAnimationListener());

		currentGallery = ((GalleryItem) getIntent().getSerializableExtra(
				"cgallery"));

		// The passed item's id is the URL of the descriptor that DownloadGalleryTask parses.
		galleryDescriptorUrl = currentGallery.getId();

		String title = String.format("FASTWEB - %s -",
				currentGallery.getTitle());

		this.setTitle(Html.fromHtml(title));
		// No content view is set here; the layout appears only when setupScreen runs after the
		// download.
		new DownloadGalleryTask().execute();
		
		super.trackPage(TRACK_ID + "slide/" + currentGallery.getTitle(), true);
		
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: for each page with a drawable, the drawable's callback is cleared and
		// its bitmap recycled by remote URL. Then the cache is cleared and the static reference
		// unset, so it is not left pointing at a dead activity's cache.
		WebImageView.dequeue();

		// viewFlipper is still null if the activity ends before setupScreen ran, or when the
		// parsed list was empty.
		if (viewFlipper != null) {
			int count = viewFlipper.getChildCount();

			for (int i = 0; i < count; i++) {
				final WebImageView imageView = ((WebImageView) viewFlipper
						.getChildAt(i).findViewById(R.id.g_ImageView01));
				if (imageView != null) {
					final Drawable d = imageView.getDrawable();
					if (d != null) {
						d.setCallback(null);
						galleryCache.recycle(imageView.getRemoteUrl());
					}
				}
			}
			viewFlipper.stopFlipping();
		}
		if (galleryCache != null)
			galleryCache.clear();
		WebImageView.setCache(null);

		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Handed to the next instance's onCreate through getLastNonConfigurationInstance.
		return galleryCache;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Created with the activity on the UI thread, so setupScreen runs on the UI thread even though
	 * doInBackground sends the message.
	 */
	private Handler screenHandler = new Handler() {
		public void handleMessage(Message msg) {
			setupScreen();
		}
	};

	private void setupScreen() {

		setContentView(R.layout.gallery_slide);

		// A null or empty list shows a toast and closes the activity.
		if (gItem == null || gItem.size() == 0) {
			Toast.makeText(this, getString(R.string.no_data),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The first item matches the flipper's first child and the initial currentNumber of 1.
			currentGallery = gItem.get(0);

			viewFlipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper01);
			// Next-direction animations by default, the same ones onSwipeLeft sets.
			viewFlipper.setInAnimation(PUSH_L_IN);
			viewFlipper.setOutAnimation(PUSH_L_OUT);

			textCounter = (TextView) findViewById(R.id.TextViewCounter);

			textCounter.setText(String.format("%d / %d", currentNumber,
					totalGalleryElement));
			Button buttonNext = (Button) this.findViewById(R.id.ButtonNext);
			buttonNext.setOnClickListener(this);

			Button buttonPrev = (Button) this.findViewById(R.id.ButtonPrev);
			buttonPrev.setOnClickListener(this);

			inflater = LayoutInflater.from(this);
			gestureDetector = new GestureDetector(this, this);

			// One page per item in list order; the item is stored as the page's tag, so the swipe
			// methods recover it from getCurrentView.
			for (final GalleryItem item : gItem) {
				final View imgContainer = inflater.inflate(
						R.layout.g_item_place_holder_v2, null);

				final WebImageView imageView = (WebImageView) imgContainer
						.findViewById(R.id.g_ImageView01);
				imgContainer.setTag(item);

				// Default visibility of imageview but not progressbar
				imageView.setVisibility(View.INVISIBLE);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				// Each page gets its own downloader instance.
				SafeBitmapDownloader safeBitmapDownloader = new SafeBitmapDownloader(
						350, 258);

				imageView.setBitmapDownloader(safeBitmapDownloader);

				viewFlipper.addView(imgContainer);

				// Toggles this page's progress bar: it is shown when a download starts and hidden,
				// with the image revealed, when the image is attached or the download ends. A
				// cancellation leaves both as they are.
				imageView
						.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload() {

							public void onImageAttached(WebImageView v) {
								final ProgressBar progressBar = (ProgressBar) imgContainer
										.findViewById(R.id.g_ProgressBar01);
								progressBar.setVisibility(View.GONE);
								v.setVisibility(View.VISIBLE);
							}

							public void onDownloadStart(WebImageView v) {
								final ProgressBar progressBar = (ProgressBar) imgContainer
										.findViewById(R.id.g_ProgressBar01);
								progressBar.setVisibility(View.VISIBLE);
							}

							public void onDownloadEnd(final WebImageView v) {
								final ProgressBar progressBar = (ProgressBar) imgContainer
										.findViewById(R.id.g_ProgressBar01);
								progressBar.setVisibility(View.GONE);
								v.setVisibility(View.VISIBLE);
							}

							public void onImageDownloadCancelled(WebImageView v) {

							}

						});
				// An item with no image gets no remote URL, so its image view stays invisible.
				if (item.getImage() != null)
					imageView.setRemoteUrl(item.getImage().toString());
			}

		}

	}

	/**
	 * Moves to the next page. The counter wraps the same way ViewFlipper.showNext wraps from the
	 * last child to the first: with 5 items, 5 becomes 1.
	 */
	private void onSwipeLeft() {
		if (!mIsAnimating) {
			viewFlipper.setInAnimation(PUSH_L_IN);
			viewFlipper.setOutAnimation(PUSH_L_OUT);
			viewFlipper.showNext();

			View v = viewFlipper.getCurrentView();
			currentGallery = (GalleryItem) v.getTag();

			if (currentNumber == totalGalleryElement) {
				currentNumber = 1;
			} else {
				currentNumber++;
			}

			textCounter.setText(String.format("%d / %d", currentNumber,
					totalGalleryElement));
		}

	}

	/**
	 * Moves to the previous page. The counter wraps to match showPrevious: at 1 of 5 it becomes 5.
	 */
	private void onSwipeRight() {
		if (!mIsAnimating) {
			viewFlipper.setInAnimation(PUSH_R_IN);
			viewFlipper.setOutAnimation(PUSH_R_OUT);
			viewFlipper.showPrevious();

			View v = viewFlipper.getCurrentView();
			currentGallery = (GalleryItem) v.getTag();

			if (currentNumber > 1) {
				currentNumber--;
			} else {
				currentNumber = totalGalleryElement;
			}

			textCounter.setText(String.format("%d / %d", currentNumber,
					totalGalleryElement));
		}
	}

	private void setBackground() {
		new SetWallPaperTask().execute();
	}

	/**
	 * On a worker thread, checks that external storage is mounted writable, then reads the current
	 * image fully into memory. It writes the image to a fixed file in a .fwwidget folder under
	 * external storage and opens a chooser for ACTION_SEND with that file's URI.
	 */
	private void sharePhoto() {

		// Created here on the UI thread so the toast sent from the worker's catch block is shown
		// on the UI thread.
		final Handler notSupportedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_END);
				Toast.makeText(GallerySlideActivity.this,
						getString(R.string.operation_not_supported),
						Toast.LENGTH_SHORT).show();
			}
		};

		new Thread(new Runnable() {

			public void run() {
				boolean mExternalStorageAvailable = true;
				boolean mExternalStorageWriteable = true;
				InputStream stream = null;

				try {
					standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_START);

					final String state = Environment.getExternalStorageState();

					if (Environment.MEDIA_MOUNTED.equals(state)) {
						// We can read and write the media
						mExternalStorageAvailable = mExternalStorageWriteable = true;
					} else if (Environment.MEDIA_MOUNTED_READ_ONLY
							.equals(state)) {
						// We can only read the media
						mExternalStorageAvailable = true;
						mExternalStorageWriteable = false;
					} else {
						// We can neither read nor write the media
						mExternalStorageAvailable = mExternalStorageWriteable = false;
					}

					// Read-only or unmounted storage ends the share here, after ending the
					// long-activity indicator.
					if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
						// Toasts must be shown from the UI thread
						runOnUiThread(new Runnable() {
							public void run() {
								standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_END);
								Toast.makeText(GallerySlideActivity.this,
										"SDCard non pronta", Toast.LENGTH_SHORT)
										.show();
							}
						});
						return;
					}

					// The name is fixed, so each share overwrites the file from the previous one.
					final String FILENAME = "gallery_image.jpg";
					// currentGallery is read when the worker runs, so the shared image is the one
					// shown at that moment.
					final URL url = new URL(currentGallery.getImage()
							.toString());

					final URLConnection connection = url.openConnection();
					stream = connection.getInputStream();
					final BufferedInputStream in = new BufferedInputStream(
							stream);
					final ByteArrayOutputStream out = new ByteArrayOutputStream(
							1024 * 10);
					final byte[] buffer = new byte[1024 * 4];

					int size;

					// Copies the stream in 4 KB chunks until read returns -1 at the end of the
					// data.
					while ((size = in.read(buffer)) != -1) {
						out.write(buffer, 0, size);
					}

					out.flush();
					out.close();

					final byte[] raw = out.toByteArray();
					final File baseDir = new File(Environment
							.getExternalStorageDirectory().toString()
							.concat("/.fwwidget"));

					if (!baseDir.exists()) {
						baseDir.mkdir();
					}

					final File imageFile = new File(baseDir, FILENAME);
					final FileOutputStream fileOutputStream = new FileOutputStream(
							imageFile);

					fileOutputStream.write(raw);
					fileOutputStream.flush();
					fileOutputStream.close();

					Uri uri = Uri.fromFile(imageFile);
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_SEND);
					intent.setType("image/jpg");
					intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					intent.putExtra(android.content.Intent.EXTRA_TEXT,
							"From FASTWEB For Android");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							currentGallery.getTitle());

					startActivity(Intent.createChooser(intent,
							getString(R.string.intent_chooser_title)));

					standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_END);

				} catch (Exception ex) {
					// Any failure, such as a bad URL, an I/O error or an item without an image,
					// ends the indicator and shows a not-supported toast through the UI-thread
					// handler.
					notSupportedHandler.sendEmptyMessage(0);

				} finally {
					// Closes the connection's stream on every path, including the early return.
					IOUtilities.closeStream(stream);
				}
			}
		}).start();
	}

	/**
	 * ButtonPrev goes back and ButtonNext goes forward.
	 */
	public void onClick(View v) {
		// Prev shows the previous page through onSwipeRight; Next shows the next one through
		// onSwipeLeft.
		switch (v.getId()) {
		case R.id.ButtonPrev: {
			onSwipeRight();
			break;
		}
		case R.id.ButtonNext: {
			onSwipeLeft();
			break;
		}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean res = false;
		try {
			// gestureDetector is null until setupScreen runs; the resulting exception is caught,
			// and the touch is reported as unhandled.
			res = gestureDetector.onTouchEvent(event);
		} catch (Exception ex) {

		}
		return res;
	}

	/**
	 * Returning true claims the gesture, so the detector keeps getting its events and can report a
	 * fling.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Fling results are posted here, so the page change runs on a later pass of the UI loop rather
	 * than inside the detector's callback.
	 */
	private Handler motionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWIPE_LEFT: {
				onSwipeLeft();
				break;
			}
			case SWIPE_RIGHT: {
				onSwipeRight();
				break;
			}
			}
		}
	};

	/**
	 * Example: a start at x=400 and an end at x=250, with 20 px of vertical drift and velocityX
	 * -800, passes 150>100 and 800>50, so it sends SWIPE_LEFT and the next page shows. It returns
	 * false in every case.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				motionHandler.sendEmptyMessage(SWIPE_LEFT);
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				motionHandler.sendEmptyMessage(SWIPE_RIGHT);
			}
		} catch (Exception e) {
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onTimeOutReached() {
		super.onTimeOutReached();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gallery_slide, menu);
		// Kept so SetWallPaperTask can turn the item at index 1 off and on.
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown item ids return false so the framework can handle them.
		boolean res = true;

		switch (item.getItemId()) {
		case R.id.share: {
			sharePhoto();
			break;
		}

		case R.id.background: {
			setBackground();
			break;
		}
		default: {
			res = false;
		}
		}

		return res;
	}

	@Override
	protected void onPause() {
		// Saves mTip, so the tip is not shown again once it has been shown.
		SharedPreferences.Editor editor = getSharedPreferences("fwwidget",
				MODE_PRIVATE).edit();
		editor.putBoolean("gslide-tip", mTip);
		editor.commit();
		super.onPause();
	}

	/**
	 * onPreExecute starts the timeout counter. doInBackground parses the descriptor, stores the
	 * list and its size, and posts setupScreen; a parse error instead sends MSG_CRITICAL_ERROR,
	 * and the long-activity indicator ends either way. onPostExecute shows the one-time tip and
	 * stops the timeout.
	 */
	private class DownloadGalleryTask extends AsyncTask<Void, Void, Void> {

		protected void onPostExecute(Void result) {
			final SharedPreferences preferences = GallerySlideActivity.this
					.getSharedPreferences("fwwidget", MODE_PRIVATE);
			// Defaults to false, so the tip is shown on the first run; setting mTip to true lets
			// onPause store that.
			mTip = preferences.getBoolean("gslide-tip", false);
			
			if (!mTip){
				Toast.makeText(GallerySlideActivity.this,
						getString(R.string.menu_tip), Toast.LENGTH_LONG).show();
				mTip = true;
			}
				
			GallerySlideActivity.this.standardMessageHandler.sendEmptyMessage(MSG_STOP_TIMEOUT);
		}

		protected void onPreExecute() {
			requestTimeOutCounterHandler.sendEmptyMessage(FW.settings.COMMON_OPERATION_TIMEOUT);
		}

		protected Void doInBackground(Void... params) {
			try {
				GallerySlideActivity.this.standardMessageHandler
						.sendEmptyMessage(MSG_LONG_ACTIVITY_START);

				SaxGalleryParser parser = new SaxGalleryParser(
						galleryDescriptorUrl);
				// gItem and totalGalleryElement are written on the background thread and read by
				// setupScreen only after the message below.
				gItem = parser.parse();
				totalGalleryElement = gItem.size();

				// Sent only when parsing succeeds; after a failure no pages are built.
				screenHandler.sendEmptyMessage(0);
			} catch (Exception ex) {
				Log.e("DownloadGalleryTask", "doInBackground", ex);
				GallerySlideActivity.this.standardMessageHandler
						.sendEmptyMessage(MSG_CRITICAL_ERROR);
			} finally {
				GallerySlideActivity.this.standardMessageHandler
						.sendEmptyMessage(MSG_LONG_ACTIVITY_END);
			}

			return null;
		}
	}

	/**
	 * Every flip animation shares the single mIsAnimating flag, which is true from start to end.
	 */
	private final class FlipAnimationListener implements Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			mIsAnimating = false;
		}

		public void onAnimationRepeat(Animation animation) {
			mIsAnimating = true;
		}

		public void onAnimationStart(Animation animation) {
			mIsAnimating = true;
		}
	}

	/**
	 * Returns the current image as a bitmap: the cached copy stored under the lower-cased URL if
	 * there is one, otherwise a fresh download. It returns null when there is no current item or
	 * image.
	 */
	private class SetWallPaperTask extends AsyncTask<Void, Void, Bitmap> {

		protected Bitmap doInBackground(Void... params) {

			Bitmap bm = null;

			if (currentGallery != null && currentGallery.getImage() != null) {
				final String bmUrl = currentGallery.getImage().toString()
						.toLowerCase();
				final Bitmap bitmap = galleryCache.get(bmUrl);

				if (bitmap != null) {
					bm = bitmap;
				} else {
					SafeBitmapDownloader safeBitmapDownloader = new SafeBitmapDownloader(
							640, 480);
					// The result may be null, which onPostExecute reports as not supported.
					bm = safeBitmapDownloader.download(currentGallery.getImage().toString());
				}
			}

			return bm;
		}

		protected void onPostExecute(Bitmap result) {
			Context c = GallerySlideActivity.this;
			if (result == null) {
				Toast.makeText(c,
						getString(R.string.operation_not_supported),
						Toast.LENGTH_SHORT).show();
				// Menu item 1 is disabled in onPreExecute and re-enabled on both the failure and
				// the success path, and so the loading dialog ends on both.
				mMenu.getItem(1).setEnabled(true);
				standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_END);
			} else {
				try {
					// Any exception from setting the wallpaper is logged and shown as not
					// supported; the finally block still re-enables the item and ends the
					// indicator.
					c.setWallpaper(result);
					Toast.makeText(c, getString(R.string.done),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(c,
							getString(R.string.operation_not_supported),
							Toast.LENGTH_SHORT).show();
				} finally {

					mMenu.getItem(1).setEnabled(true);
					standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_END);
				}

			}
		}

		protected void onPreExecute() {
			// Disables the item before the work starts and starts the long-activity indicator;
			// mMenu must already be set by onCreateOptionsMenu.
			mMenu.getItem(1).setEnabled(false);
			standardMessageHandler.sendEmptyMessage(MSG_LONG_ACTIVITY_START);
		}
	}

}
