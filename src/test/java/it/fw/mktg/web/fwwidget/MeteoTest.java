/*
 * Tests of the weather screen: which city it loads (the default, one saved in preferences, one
 * found by location or one picked in the search screen), the four-day display with its avatar and
 * backgrounds, and what pause saves. The forecast and city-search addresses reach the activity
 * through the intent from service(), and a saved city lives in the fwwidget preferences under
 * meteo-id and meteo-label. Location cases turn providers on, prime the activity's Geocoder shadow
 * and call onLocationChanged directly, so the reverse lookup yields the chosen locality.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.core.meteo.IstatCity;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeteoTest {

	private static Intent service() {
		return new Intent().putExtra("meteoUrl", "http://m.provider.example/meteo/forecast/")
				.putExtra("istatUrl", "http://m.provider.example/meteo/istat?q=");
	}

	private static void saveCity(String id, String label) {
		// commit writes synchronously, so the activity launched next already reads this city.
		app().getSharedPreferences("fwwidget", 0).edit().putString("meteo-id", id).putString("meteo-label", label).commit();
	}

	private static MeteoActivity meteo() {
		MeteoActivity meteo = launch(MeteoActivity.class, service());
		// The root stays INVISIBLE when no forecast can be shown, so the not-available toast is
		// accepted too; without it such a test would time out.
		waitFor(() -> meteo.findViewById(R.id.root).getVisibility() == View.VISIBLE
				|| "Previsioni non disponibili".equals(latestToast()));
		return meteo;
	}

	@Test
	public void defaultCityWithItsFourDaysProfileAndFooter() throws Exception {
		boot(true);
		// With providers off and no saved city, the screen falls back to Milano.
		locationProvider(false);
		MeteoActivity meteo = meteo();
		assertEquals("Mercoledì 16 a Milano", text(meteo, R.id.TextViewMeteoResultHeader));
		assertEquals("Sereno Min 1° Max 7°", text(meteo, R.id.TextViewMeteoResultDesc));
		assertEquals(R.drawable.m_sfondosole, shadowOf(meteo.findViewById(R.id.LinearLayoutCenter).getBackground()).getCreatedFromResId());
		ImageView avatar = (ImageView) meteo.findViewById(R.id.ImageViewMeteoAvatar);
		assertEquals(R.drawable.m_uomo_04, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertEquals("Premi il tasto Menu per altre opzioni", latestToast());

		meteo.findViewById(R.id.ImageViewFemale).performClick();
		assertEquals(R.drawable.m_donna_04, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		LinearLayout footer = (LinearLayout) meteo.findViewById(R.id.LinearLayoutFooter);
		// Three footer days plus the day shown above make the four days of the forecast.
		assertEquals(3, footer.getChildCount());
		assertEquals(R.drawable.m_08, shadowOf(((ImageView) footer.getChildAt(0).findViewById(R.id.ImageViewMeteoIcon))
				.getDrawable()).getCreatedFromResId());
		// The third child of the second footer day shows the minimum and maximum, here -1 | 3.
		assertEquals("-1 | 3", ((TextView) ((LinearLayout) footer.getChildAt(1)).getChildAt(2)).getText().toString());
		// Tapping a footer day moves header, background and avatar to that day, keeping the female
		// profile chosen before.
		footer.getChildAt(1).performClick();
		assertEquals("Venerdì 18 a Milano", text(meteo, R.id.TextViewMeteoResultHeader));
		assertEquals(R.drawable.m_sfondoneve, shadowOf(meteo.findViewById(R.id.LinearLayoutCenter).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.m_donna_05, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		// refresh reloads the forecast, bringing the header back to the first day.
		assertTrue(meteo.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
		waitFor(() -> text(meteo, R.id.TextViewMeteoResultHeader).startsWith("Mercoledì"));
	}

	@Test
	public void savedCityIsLoadedAndPauseSavesCityProfileAndTip() throws Exception {
		boot(true);
		saveCity("058091", "Roma");
		ActivityController<MeteoActivity> c = Robolectric.buildActivity(MeteoActivity.class, service()).setup();
		MeteoActivity meteo = c.get();
		waitFor(() -> meteo.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals("Mercoledì 16 a Roma", text(meteo, R.id.TextViewMeteoResultHeader));
		meteo.findViewById(R.id.ImageViewFemale).performClick();
		// pause writes the city id, the profile set by the female tap and the tip flag to
		// preferences.
		c.pause();
		android.content.SharedPreferences prefs = app().getSharedPreferences("fwwidget", 0);
		assertEquals("058091", prefs.getString("meteo-id", null));
		assertEquals("donna", prefs.getString("meteo-profile", null));
		assertTrue(prefs.getBoolean("meteo-tip", false));
	}

	@Test
	public void forecastThatIsNotFourDaysSaysNotAvailable() throws Exception {
		boot(true);
		saveCity("040012", "Forlì");
		MeteoActivity meteo = meteo();
		// This city's forecast does not have four days, so the screen stays hidden and only the
		// toast shows.
		assertEquals("Previsioni non disponibili", latestToast());
		assertEquals(View.INVISIBLE, meteo.findViewById(R.id.root).getVisibility());
	}

	private static MeteoActivity locatedAt(String locality) {
		locationProvider(true);
		MeteoActivity meteo = launch(MeteoActivity.class, service());
		meteo.onCreateOptionsMenu(new RoboMenu(meteo));
		// The title already reads the searching text once the menu has been created.
		assertEquals("Ricerca della posizione…", meteo.getTitle().toString());
		Address address = new Address(Locale.ITALY);
		address.setLocality(locality);
		shadowOf(meteo.mGeocoder).setFromLocation(Collections.singletonList(address));
		// The fix is made on the provider name the activity picked; the geocoder shadow returns
		// the primed address for it.
		Location fix = new Location(meteo.mLocationProviderName);
		fix.setLatitude(45.0);
		fix.setLongitude(9.0);
		meteo.onLocationChanged(fix);
		return meteo;
	}

	@Test
	public void locatedCityLoadsOneChoosesAmongSeveralSearchesForNone() throws Exception {
		boot(true);
		// A locality matching one city loads it directly.
		MeteoActivity meteo = locatedAt("Napoli");
		waitFor(() -> meteo.findViewById(R.id.root).getVisibility() == View.VISIBLE);
		assertEquals("Mercoledì 16 a Napoli", text(meteo, R.id.TextViewMeteoResultHeader));

		// Mo matches two cities, so a choice list is shown, with Monza second.
		MeteoActivity several = locatedAt("Mo");
		// the choice dialog, not the loading one
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, choice.getListView().getAdapter().getCount());
		assertEquals("Monza", choice.getListView().getAdapter().getItem(1).toString());

		// A locality with no match starts the search screen for a result and shows the toast.
		MeteoActivity none = locatedAt("Zzz");
		waitFor(() -> shadowOf(none).peekNextStartedActivityForResult() != null);
		assertEquals(MeteoSearchCityActivity.class.getName(),
				shadowOf(none).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals("Posizione non disponibile", latestToast());
	}

	@Test
	public void refreshBeforeAFixWaitsAndPauseStopsUpdatesOfAProviderGoneOff() throws Exception {
		boot(true);
		locationProvider(true);
		ActivityController<MeteoActivity> c = Robolectric.buildActivity(MeteoActivity.class, service()).setup();
		MeteoActivity meteo = c.get();
		// A refresh before any fix registers the activity as a location listener.
		assertTrue(meteo.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(meteo));
		// Once the provider is reported disabled, pause removes the listener and resume registers
		// it again.
		meteo.onProviderDisabled(meteo.mLocationProviderName);
		c.pause();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(meteo));
		c.resume();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(meteo));
	}

	@Test
	public void searchListsMatchesAndThePickedCityIsLoaded() throws Exception {
		boot(true);
		saveCity("015146", "Milano");
		MeteoActivity meteo = meteo();
		assertTrue(meteo.onOptionsItemSelected(new RoboMenuItem(R.id.searchprovince)));
		Intent ask = shadowOf(meteo).getNextStartedActivityForResult().intent;
		MeteoSearchCityActivity search = launch(MeteoSearchCityActivity.class, ask);
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.AutoCompleteTextView01);
		field.setText("To");
		// Typing To queries the city search, and the adapter fills with the single match.
		waitFor(() -> field.getAdapter().getCount() == 1);
		assertEquals("Torino", field.getAdapter().getItem(0).toString());
		// Calling the listener with position 0 picks that match; the search screen finishes with
		// the city in the icity extra.
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(search.isFinishing());
		Intent picked = shadowOf(search).getResultIntent();
		assertEquals("001272", ((IstatCity) picked.getSerializableExtra("icity")).Id);

		// Feeding the result back to the weather screen loads the picked city.
		shadowOf(meteo).receiveResult(ask, Activity.RESULT_OK, picked);
		waitFor(() -> text(meteo, R.id.TextViewMeteoResultHeader).endsWith("a Torino"));
	}
}
