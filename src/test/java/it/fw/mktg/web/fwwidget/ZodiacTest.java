/*
 * Checks ZodiacActivity: a gallery of twelve signs with their icons, the text of the selected
 * sign, and the selection being kept after the activity is destroyed and launched again.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZodiacTest {

	private static final Intent SERVICE = new Intent().putExtra("zodiacUrl", "http://m.provider.example/zodiac/oroscopo.xml");

	@Test
	public void twelveSignsTheSelectedOneShownAndTheSelectionKept() throws Exception {
		boot(true);
		// Built through a controller so that the activity can be paused and destroyed later.
		ActivityController<ZodiacActivity> c = Robolectric.buildActivity(ZodiacActivity.class, SERVICE).setup();
		ZodiacActivity zodiac = c.get();
		Gallery signs = (Gallery) zodiac.findViewById(R.id.Gallery01);
		// The first sign, ARIETE, is selected at start.
		waitFor(() -> signs.getAdapter() != null && "ARIETE".equals(text(zodiac, R.id.TextViewZodiacTitle)));
		assertEquals(12, signs.getAdapter().getCount());
		assertEquals("Giornata piena di energia.", text(zodiac, R.id.TextViewZodiacData));
		View leone = signs.getAdapter().getView(4, null, signs);
		// Position 4 is the fifth sign, whose icon is z_leone.
		assertEquals(R.drawable.z_leone, shadowOf(((ImageView) leone.findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());

		// Selecting position 4 changes both the title and the text.
		signs.setSelection(4);
		waitFor(() -> "LEONE".equals(text(zodiac, R.id.TextViewZodiacTitle)));
		assertEquals("Fiducia in crescita.", text(zodiac, R.id.TextViewZodiacData));
		// Tearing the activity down saves the selected sign.
		c.pause().stop().destroy();

		ZodiacActivity again = launch(ZodiacActivity.class, SERVICE);
		// A new launch opens on the sign saved before.
		waitFor(() -> "LEONE".equals(text(again, R.id.TextViewZodiacTitle)));
	}
}
