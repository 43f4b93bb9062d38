/*
 * Performs a full cold start under Robolectric with native graphics: boots with the network up,
 * launches the splash from the package's launch intent, waits for it to finish, starts the tab
 * screen it asked for and waits for the news feed, then prints the visible texts and saves a PNG
 * of the decor view.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone would: the launcher activity, the splash into the tab screen,
 * until the first tab's feed is on show. Prints the texts on screen and writes target/start.png.
 * Run it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		boot(true);
		// The launch intent comes from the package manager, so the manifest's launcher entry
		// decides which activity it names.
		Intent main = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		SplashActivity splash = launch(SplashActivity.class, main);
		System.out.println("splash: " + texts(splash.getWindow().getDecorView()));
		// startNext needs the splash to have finished and recorded its start of the tab screen
		// first.
		waitFor(splash::isFinishing);
		StartTabActivity tabs = startNext(StartTabActivity.class);
		newsShown(tabs);
		View screen = tabs.getWindow().getDecorView();
		System.out.println("on screen: " + texts(screen));
		// Native graphics mode makes draw produce real pixels into a bitmap the size of the
		// laid-out decor view.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
