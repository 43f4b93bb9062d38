/*
 * Tests of the photo gallery: the gallery tab list, the grid that pages a gallery nine photos at a
 * time, and the slideshow with its share and wallpaper menu items. A gallery is chosen by the id
 * appended to a base URL in a GalleryItem, passed as the cgallery extra to both grid and
 * slideshow, and a slideshow's start photo travels as a first= query. Helpers flatten the grid's
 * table into a list of cells and wait until each visible cell or slide holds a bitmap, since
 * photos load in the background. The misto gallery holds an item without a photo.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.core.gallery.GalleryItem;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Only the id, the base URL plus the given suffix which may carry a query such as ?first=5,
	 * and the title are set.
	 */
	private static GalleryItem item(String id) {
		GalleryItem gi = new GalleryItem();
		gi.setId("http://m.provider.example/gallery/" + id);
		gi.setTitle("Inverno");
		return gi;
	}

	private static String counter(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.TextViewCounter)).getText().toString();
	}

	/** Opens the grid of a gallery and waits for its first page and its photos, with the counter it shows. */
	private static GalleryGridRowActivity grid(String id, String counter) throws Exception {
		boot(true);
		GalleryGridRowActivity grid = launch(GalleryGridRowActivity.class, new Intent().putExtra("cgallery", item(id)));
		// All three must hold together: the table exists, the counter reads the expected page text
		// such as 1 / 2, and no visible cell lacks its bitmap.
		waitFor(() -> grid.findViewById(R.id.TableLayout01) != null && counter.equals(counter(grid)) && shown(cells(grid)));
		return grid;
	}

	/**
	 * Walks rows then columns, so with nine cells index 8 is the last cell of the page.
	 */
	private static List<WebImageView> cells(GalleryGridRowActivity grid) {
		List<WebImageView> cells = new ArrayList<WebImageView>();
		TableLayout table = (TableLayout) grid.findViewById(R.id.TableLayout01);
		for (int r = 0; r < table.getChildCount(); r++)
			for (int c = 0; c < ((ViewGroup) table.getChildAt(r)).getChildCount(); c++)
				cells.add((WebImageView) ((ViewGroup) table.getChildAt(r)).getChildAt(c));
		return cells;
	}

	/** Whether every cell on show has its photo. */
	private static boolean shown(List<WebImageView> cells) {
		for (WebImageView cell : cells)
			if (cell.getVisibility() == View.VISIBLE && bitmap(cell) == null)
				return false;
		return true;
	}

	@Test
	public void tabListsGalleriesAndATapOpensTheGrid() throws Exception {
		StartTabActivity tabs = tabScreen();
		ListView list = tabList(tabs, 2);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("Città", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		GalleryGridRowActivity grid = startNext(GalleryGridRowActivity.class);
		// The grid receives the tapped gallery's item, whose id is the base URL plus the gallery
		// name.
		assertEquals("http://m.provider.example/gallery/inverno",
				((GalleryItem) grid.getIntent().getSerializableExtra("cgallery")).getId());
		waitFor(() -> grid.findViewById(R.id.TableLayout01) != null && shown(cells(grid)));
	}

	@Test
	public void gridPagesByNineAndATapOpensTheSlideshow() throws Exception {
		GalleryGridRowActivity grid = grid("inverno", "1 / 2");
		List<WebImageView> cells = cells(grid);
		// The grid keeps a fixed set of nine cells; paging changes their tags and images, not the
		// views, which is why this list stays valid after each page change.
		assertEquals(9, cells.size());
		assertNotNull(cells.get(8).getDrawable());
		// Each cell's tag is its GalleryItem, titled with the gallery title and the 1-based photo
		// number, so the ninth cell holds Inverno 9.
		assertEquals("Inverno 9", ((GalleryItem) cells.get(8).getTag()).getTitle());

		grid.findViewById(R.id.ButtonNext).performClick();
		// The counter changes at once on click, while tags and photos arrive later, hence the wait
		// that follows.
		assertEquals("2 / 2", counter(grid));
		waitFor(() -> "Inverno 10".equals(((GalleryItem) cells.get(0).getTag()).getTitle())
				&& cells.get(3).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, cells.get(2).getVisibility());
		assertEquals(View.INVISIBLE, cells.get(8).getVisibility());
		assertFalse(grid.findViewById(R.id.ButtonNext).isEnabled());

		grid.findViewById(R.id.ButtonPrev).performClick();
		assertEquals("1 / 2", counter(grid));
		waitFor(() -> "Inverno 1".equals(((GalleryItem) cells.get(0).getTag()).getTitle())
				&& cells.get(8).getVisibility() == View.VISIBLE && shown(cells));

		// Tapping the fifth cell opens the slideshow with first=5 appended to the gallery id, the
		// 1-based position of that photo.
		cells.get(4).performClick();
		GallerySlideActivity slide = slideshow().get();
		assertEquals("http://m.provider.example/gallery/inverno?first=5",
				((GalleryItem) slide.getIntent().getSerializableExtra("cgallery")).getId());
	}

	@Test
	public void aOnePageGridHasNoNextPage() throws Exception {
		// citta fits on one page, so the counter reads 1 / 1 and Next is disabled from the start.
		GalleryGridRowActivity grid = grid("citta", "1 / 1");
		assertFalse(grid.findViewById(R.id.ButtonNext).isEnabled());
	}

	@Test
	public void aCellWithNoPhotoOpensNothingAndTheNextPageOpensWhatTakesItsPlace() throws Exception {
		boot(true);
		GalleryGridRowActivity grid = launch(GalleryGridRowActivity.class, new Intent().putExtra("cgallery", item("misto")));
		waitFor(() -> grid.findViewById(R.id.TableLayout01) != null && "1 / 2".equals(counter(grid))
				&& shown(cells(grid).subList(1, 9)));
		List<WebImageView> cells = cells(grid);
		cells.get(0).performClick();
		// peek does not consume the record, so null proves the tap on the photoless cell started
		// nothing.
		assertNull(shadowOf(app()).peekNextStartedActivity());

		grid.findViewById(R.id.ButtonNext).performClick();
		// After paging, the cell in the photoless slot is tagged again and its tap opens the
		// slideshow from first=10.
		waitFor(() -> cells.get(0).getTag() != null && shown(cells));
		cells.get(0).performClick();
		assertEquals("http://m.provider.example/gallery/misto?first=10",
				((GalleryItem) shadowOf(app()).getNextStartedActivity().getSerializableExtra("cgallery")).getId());
	}

	@Test
	public void aSlideWithNoPhotoShowsAndItsWallpaperFailsEndingTheLoading() throws Exception {
		boot(true);
		GallerySlideActivity slide = launch(GallerySlideActivity.class, new Intent().putExtra("cgallery", item("misto?first=1")));
		// The slideshow starts at the photoless item and counts nine slides.
		waitFor(() -> slide.findViewById(R.id.TextViewCounter) != null && "1 / 9".equals(counter(slide)));
		ViewGroup flipper = (ViewGroup) slide.findViewById(R.id.ViewFlipper01);
		// Only slides from index 1 on must show a photo, since slide 0 has none.
		waitFor(() -> photosShown(flipper, 1));
		RoboMenu menu = new RoboMenu(slide);
		slide.onCreateOptionsMenu(menu);
		slide.onOptionsItemSelected(menu.findItem(R.id.background));
		waitFor(() -> "Operazione non supportata".equals(latestToast()));
		// The looper is idled once more so work posted after the toast runs before the loading
		// dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The second menu item is enabled again after the failed operation.
		assertTrue(menu.getItem(1).isEnabled());
	}

	@Test
	public void aTimeoutAfterOneThatFiredStillClosesTheLoadingDialog() throws Exception {
		GalleryGridRowActivity grid = grid("citta", "1 / 1");
		for (int i = 0; i < 2; i++) {
			// Each round opens the loading dialog and starts a timeout with argument 1; running it
			// twice checks that a timeout after one that already fired still closes the dialog.
			grid.startLongActivity(false);
			grid.startTimeout(1);
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void slideshowWrapsSharesAndSetsTheWallpaper() throws Exception {
		boot(true);
		GallerySlideActivity slide = launch(GallerySlideActivity.class,
				new Intent().putExtra("cgallery", item("inverno?first=5")));
		// The slideshow is ready once its counter exists and the menu hint toast has shown.
		waitFor(() -> slide.findViewById(R.id.TextViewCounter) != null
				&& "Premi il tasto Menu per altre opzioni".equals(latestToast()));
		// From photo 5 of 12 the slideshow holds photos 5 to 12, eight slides, so slide 2 is
		// Inverno 6 as the share subject below confirms.
		assertEquals("1 / 8", counter(slide));
		View next = slide.findViewById(R.id.ButtonNext);
		View prev = slide.findViewById(R.id.ButtonPrev);
		// Prev on the first slide wraps to 8 / 8, and two Next presses wrap through 1 / 8 to 2 /
		// 8.
		prev.performClick();
		assertEquals("8 / 8", counter(slide));
		// settle runs between clicks so each flip animation ends before the next press.
		settle();
		next.performClick();
		settle();
		next.performClick();
		assertEquals("2 / 8", counter(slide));

		RoboMenu menu = new RoboMenu(slide);
		slide.onCreateOptionsMenu(menu);
		// With storage mounted read-only the share is refused with a toast and no chooser starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		slide.onOptionsItemSelected(menu.findItem(R.id.share));
		waitFor(() -> "SDCard non pronta".equals(latestToast()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		slide.onOptionsItemSelected(menu.findItem(R.id.share));
		waitFor(() -> shadowOf(slide).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(slide).getNextStartedActivity();
		// The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT, whose stream URI points to
		// a non-empty file written for the share.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Inverno 6", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		slide.onOptionsItemSelected(menu.findItem(R.id.background));
		waitFor(() -> "Fatto".equals(latestToast()));
		// The bitmap DeviceWallpaper recorded is the 320-pixel-wide photo of the current slide.
		assertEquals(320, DeviceWallpaper.wallpaper.getWidth());
		assertTrue(menu.getItem(1).isEnabled());
	}

	@Test
	public void pagingTheGridAfterASlideshowLeavesTheSlideshowItsWholePhotos() throws Exception {
		GalleryGridRowActivity grid = grid("inverno", "1 / 2");
		List<WebImageView> cells = cells(grid);
		// the slideshow from the ninth item holds photo3 to photo6, not photo1
		cells.get(8).performClick();
		// The slideshow is taken through pause, stop and destroy before the grid is paged.
		slideshow().pause().stop().destroy();

		grid.findViewById(R.id.ButtonNext).performClick();
		waitFor(() -> "Inverno 10".equals(((GalleryItem) cells.get(0).getTag()).getTitle()) && shown(cells));
		grid.findViewById(R.id.ButtonPrev).performClick();
		waitFor(() -> "Inverno 1".equals(((GalleryItem) cells.get(0).getTag()).getTitle()) && shown(cells));
		cells.get(0).performClick();
		ViewGroup flipper = (ViewGroup) slideshow().get().findViewById(R.id.ViewFlipper01);
		// After paging away and back, the first slide from the first cell still holds the whole
		// 320-pixel-wide photo.
		assertEquals(320, bitmap((ImageView) flipper.getChildAt(0).findViewById(R.id.g_ImageView01)).getWidth());
	}

	/** Starts the slideshow the grid asked for and waits for all its photos. */
	private static ActivityController<GallerySlideActivity> slideshow() {
		// The intent is consumed from the application's record, so it is the slideshow start the
		// last tap produced.
		ActivityController<GallerySlideActivity> c = Robolectric.buildActivity(GallerySlideActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup();
		waitFor(() -> {
			ViewGroup flipper = (ViewGroup) c.get().findViewById(R.id.ViewFlipper01);
			// The flipper may be absent at first; every slide from index 0 must hold its bitmap.
			return flipper != null && photosShown(flipper, 0);
		});
		return c;
	}

	/** Whether every slide of the slideshow from the given one on shows its photo. */
	private static boolean photosShown(ViewGroup flipper, int first) {
		for (int i = first; i < flipper.getChildCount(); i++)
			if (bitmap((ImageView) flipper.getChildAt(i).findViewById(R.id.g_ImageView01)) == null)
				return false;
		return true;
	}

	private static Bitmap bitmap(ImageView v) {
		Drawable d = v.getDrawable();
		// A missing drawable and one that is not a BitmapDrawable both count as no photo.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** Lets the flip animation end. */
	private static void settle() {
		// Advances the main looper by 500 ms of scheduled time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
