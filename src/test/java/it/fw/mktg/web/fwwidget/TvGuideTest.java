/*
 * Checks TvGuideActivity on the guide feed. The list mixes channel header rows with programme
 * rows, and a time-frame spinner and a channel spinner narrow it. A feed that cannot be loaded
 * closes the activity with a toast.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {

	/**
	 * Boots with the network up and passes the feed URL as the tvGuideUrl extra.
	 */
	private static TvGuideActivity guide(String url) throws Exception {
		boot(true);
		return launch(TvGuideActivity.class, new Intent().putExtra("tvGuideUrl", url));
	}

	@Test
	public void primeTimeOfEveryChannelThenFilteredBySpinners() throws Exception {
		TvGuideActivity tv = guide("http://m.provider.example/tv/guide.xml");
		ListView list = (ListView) tv.findViewById(R.id.ListViewTvContent);
		waitFor(() -> list.getAdapter().getCount() == 8);
		// getView with a null convertView builds a fresh row, so rows can be read even when they
		// are not on screen.
		View chan = list.getAdapter().getView(0, null, list);
		assertEquals("Rai Uno", ((TextView) chan.findViewById(R.id.TextViewChan)).getText().toString());
		assertEquals(R.drawable.chan_raiuno,
				shadowOf(((ImageView) chan.findViewById(R.id.ImageViewChanIcon)).getDrawable()).getCreatedFromResId());
		// In a channel header row, LinearLayoutChanRoot is hidden.
		assertEquals(View.GONE, chan.findViewById(R.id.LinearLayoutChanRoot).getVisibility());
		View prog = list.getAdapter().getView(1, null, list);
		assertEquals("21:10", ((TextView) prog.findViewById(R.id.TextViewTime)).getText().toString());
		assertEquals("Film: La grande avventura", ((TextView) prog.findViewById(R.id.TextViewProg)).getText().toString());

		Spinner frames = (Spinner) tv.findViewById(R.id.SpinnerTimeFrame);
		Spinner channels = (Spinner) tv.findViewById(R.id.SpinnerChan);
		frames.setSelection(1);
		// Written as headers plus programmes: frame 1 keeps every channel with more programmes
		// each.
		waitFor(() -> list.getAdapter().getCount() == 4 + 16);
		channels.setSelection(4);
		// 1 + 4: channel index 4 leaves one header and its four programmes.
		waitFor(() -> list.getAdapter().getCount() == 1 + 4);
		assertEquals("Canale 5", channels.getSelectedItem());
		frames.setSelection(5);
		// Both filters together leave two rows.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Seconda Serata", frames.getSelectedItem());
	}

	@Test
	public void failedFeedSaysNoDataAndCloses() throws Exception {
		TvGuideActivity tv = guide("http://m.provider.example/tv/missing.xml");
		// No feed file, so the server answers 404 and the activity finishes after its toast.
		waitFor(tv::isFinishing);
		assertEquals("Nessun dato disponibile", latestToast());
	}
}
