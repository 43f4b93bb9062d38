/*
 * Tests of the cinema screens against the movie feed fetched from the given address: the list of
 * movies, the sheet a tap opens, its clip buttons and the cinema page reached by postal code.
 * sheetOf follows the shared path of list, tap and sheet, waiting each time for posters and the
 * banner, which load in the background. The expected titles, dates, IDs and URLs come from that
 * feed.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.core.zapster.ZapMovie;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CinemaTest {

	/**
	 * Boots, opens the list, waits for exactly three rows with their images, taps the row at
	 * position and starts the sheet the app asked for, returning once the sheet's banner and
	 * poster show; positions 0 to 2 pick the three movies.
	 */
	private static ZapsterSheetActivity sheetOf(int position) throws Exception {
		boot(true);
		ZapsterActivity cinema = launch(ZapsterActivity.class,
				new Intent().putExtra("zapsterAlCinemaUrl", "http://m.provider.example/cinema/movies.xml"));
		// The list view may be absent until the feed is processed, so it is waited for before
		// being looked up.
		waitFor(() -> cinema.findViewById(R.id.ListViewFilm) != null);
		ListView list = (ListView) cinema.findViewById(R.id.ListViewFilm);
		waitFor(() -> list.getChildCount() == 3 && imagesShown(list, R.id.ImageViewFilm));
		// The same index is passed as the tapped view's position and id.
		list.performItemClick(list.getChildAt(position), position, position);
		ZapsterSheetActivity sheet = startNext(ZapsterSheetActivity.class);
		View banner = sheet.findViewById(R.id.webview_banner);
		ImageView poster = (ImageView) sheet.findViewById(R.id.ImageViewPoster);
		waitFor(() -> banner.getVisibility() == View.VISIBLE && poster.getDrawable() != null);
		return sheet;
	}

	@Test
	public void listShowsDateAndOneRowPerMovie() throws Exception {
		boot(true);
		ZapsterActivity cinema = launch(ZapsterActivity.class,
				new Intent().putExtra("zapsterAlCinemaUrl", "http://m.provider.example/cinema/movies.xml"));
		waitFor(() -> cinema.findViewById(R.id.ListViewFilm) != null);
		assertEquals("Film in sala: mercoledì 16", text(cinema, R.id.TextViewListDate));
		ListView list = (ListView) cinema.findViewById(R.id.ListViewFilm);
		waitFor(() -> list.getChildCount() == 3);
		View row = list.getChildAt(0);
		assertEquals("Il lungo inverno", ((TextView) row.findViewById(R.id.TextViewMovieTitle)).getText().toString());
		assertEquals("Genere: Drammatico", ((TextView) row.findViewById(R.id.TextViewGenre)).getText().toString());
		// The list row shows the release date with a two-digit year, while the sheet shows only
		// day and month.
		assertEquals("Nelle sale dal: 10/12/26", ((TextView) row.findViewById(R.id.TextViewPubDate)).getText().toString());
		waitFor(() -> imagesShown(list, R.id.ImageViewFilm));

		list.performItemClick(list.getChildAt(2), 2, 2);
		// The tap is not followed into the sheet here; only the recorded intent's serialized movie
		// is checked, and the third row carries ID 103.
		Intent sheet = shadowOf(cinema).getNextStartedActivity();
		assertEquals("103", ((ZapMovie) sheet.getSerializableExtra("movie")).ZapsterID);
	}

	@Test
	public void sheetShowsTheMovieItsBannerAndPlaysTheClipForTheNetwork() throws Exception {
		ZapsterSheetActivity sheet = sheetOf(0);
		assertEquals("Il lungo inverno", text(sheet, R.id.TextViewTitle));
		assertEquals("- Luca Verdi\n- Sara Neri", text(sheet, R.id.TextViewCast));
		assertEquals("- Anna Bianchi", text(sheet, R.id.TextViewRegista));
		assertTrue(text(sheet, R.id.TextViewTrama).startsWith("Una famiglia affronta"));
		assertEquals("Genere: Drammatico", text(sheet, R.id.TextViewMovieGenre));
		assertEquals("Nelle sale dal: 10/12", text(sheet, R.id.TextViewPubDate));
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.webview_banner).getVisibility());

		LinearLayout trailers = (LinearLayout) sheet.findViewById(R.id.LinearLayoutTrailerContent);
		// The trailer block has four children with the first clip button at index 1, so index 0 is
		// not a clip button.
		assertEquals(4, trailers.getChildCount());
		Button first = (Button) trailers.getChildAt(1);
		assertEquals("video 1", first.getText().toString());
		first.performClick();
		Intent play = shadowOf(sheet).getNextStartedActivity();
		assertEquals("http://m.provider.example/video/t101a_large.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void clipWithoutTheSizeForTheNetworkIsNotPlayed() throws Exception {
		ZapsterSheetActivity sheet = sheetOf(2);
		LinearLayout trailers = (LinearLayout) sheet.findViewById(R.id.LinearLayoutTrailerContent);
		trailers.getChildAt(1).performClick();
		// The third movie's clip lacks the size for this network, so no activity starts and a
		// toast shows instead.
		assertNull(shadowOf(sheet).getNextStartedActivity());
		assertEquals("Video al momento non disponibile", latestToast());
	}

	@Test
	public void cinemaPageByPostalCodeOrMilanoWithoutLocation() throws Exception {
		// With every provider off the sheet cannot locate the phone, so the cinema page falls back
		// to the city name in its query.
		locationProvider(false);
		ZapsterSheetActivity sheet = sheetOf(1);
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.TextViewNoTrailer).getVisibility());
		sheet.findViewById(R.id.ButtonTrailer).performClick();
		assertEquals("Posizione non disponibile", latestToast());
		Intent web = shadowOf(sheet).getNextStartedActivity();
		assertEquals("http://m.provider.example/cinema/sale.html?cap=Milano", web.getStringExtra("zapUrl"));
		ZapsterWebActivity page = launch(ZapsterWebActivity.class, web);
		// The page activity loads exactly the URL from its zapUrl extra into its WebView.
		assertEquals("http://m.provider.example/cinema/sale.html?cap=Milano",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.zapweb)).getLastLoadedUrl());

		// Providers are turned on and a new sheet is opened, so the button press starts a location
		// search and the title shows the searching text.
		locationProvider(true);
		ZapsterSheetActivity located = sheetOf(1);
		located.findViewById(R.id.ButtonTrailer).performClick();
		assertEquals("Ricerca della posizione…", located.getTitle().toString());
		Address address = new Address(Locale.ITALY);
		address.setPostalCode("20121");
		// The geocoder shadow is primed before the fix arrives, so the reverse lookup yields
		// postal code 20121, which ends up as cap in the page URL.
		shadowOf(located.mGeocoder).setFromLocation(Collections.singletonList(address));
		// The fix is built on the provider name the activity chose and handed straight to its
		// listener method, not through the location manager.
		located.onLocationChanged(new Location(located.mLocationProviderName));
		assertEquals("http://m.provider.example/cinema/sale.html?cap=20121",
				shadowOf(located).getNextStartedActivity().getStringExtra("zapUrl"));
	}
}
