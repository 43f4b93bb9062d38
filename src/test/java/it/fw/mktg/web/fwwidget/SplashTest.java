/*
 * Checks SplashActivity. With network it shows the version and hands over to the tabs. Without
 * network it offers the wireless settings or just closes. A splash torn down early shows nothing
 * later. Its crash handler sends a report before passing the crash on. The argument to boot
 * matches the network state each test name describes.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void withNetworkShowsVersionAndOpensTabs() throws Exception {
		boot(true);
		SplashActivity splash = launch(SplashActivity.class, new Intent());
		// The version shown is the app's version name, 1.0.
		assertEquals("Versione: 1.0", ((TextView) splash.findViewById(R.id.TextViewVersion)).getText().toString());
		// The splash finishes on its own after its delay and starts the tab screen.
		waitFor(splash::isFinishing);
		StartTabActivity tabs = startNext(StartTabActivity.class);
		// The version name is passed on to the tabs as the fwwidgetVersionName extra.
		assertEquals("1.0", tabs.getIntent().getStringExtra("fwwidgetVersionName"));
		newsShown(tabs);
	}

	@Test
	public void withoutNetworkAsksForSettings() throws Exception {
		boot(false);
		SplashActivity splash = launch(SplashActivity.class, new Intent());
		// Offline, the dialog appears only after the splash delay, hence the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button opens the wireless settings. Idling the main looper runs the click's
		// posted work before the asserts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());

		SplashActivity again = launch(SplashActivity.class, new Intent());
		// ShadowDialog still holds the first test dialog until the new launch shows its own.
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		// The negative button closes the splash and starts nothing.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aSplashClosedBeforeItsTimeShowsNothingMore() throws Exception {
		boot(false);
		// The activity is destroyed right after setup, before the splash delay ends.
		Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().pause().stop().destroy();
		// Waits twice SPLASH_TIME, so any delayed callback left running has had time to show its
		// dialog.
		long end = System.currentTimeMillis() + 2 * SplashActivity.SPLASH_TIME;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void crashIsReportedThenHandedToThePreviousHandler() throws Exception {
		boot(true);
		Throwable[] handedOn = new Throwable[1];
		// Installed before launch, so the app's handler finds this one as the previous handler and
		// must call it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		SplashActivity splash = launch(SplashActivity.class, new Intent());
		RuntimeException crash = new RuntimeException("boom");
		// The default handler is now the one the app installed over the test's.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// Reset so that later tests do not inherit either handler.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertSame(crash, handedOn[0]);
		// The report must already be in REPORTS when the handler returns; on an empty list,
		// get(size() - 1) throws.
		Map<String, String> report = ReplacementServer.REPORTS.get(ReplacementServer.REPORTS.size() - 1);
		assertTrue(report.get("stacktrace").contains("java.lang.RuntimeException: boom"));
		assertEquals("it.fw.mktg.web.fwwidget", report.get("appName"));
		assertEquals("1.0", report.get("appVersionName"));
		// The splash still goes on to finish after the crash.
		waitFor(splash::isFinishing);
	}
}
