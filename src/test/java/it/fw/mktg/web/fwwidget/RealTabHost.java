/*
 * Declares no shadow methods, so the framework's own TabHost and TabSpec code runs wherever
 * Robolectric is told to use these shadows.
 */
package it.fw.mktg.web.fwwidget;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run, as on a device: Robolectric's default TabHost and TabSpec
 * shadows keep their own tab list and never put a tab's content in the window.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Left empty for the same reason: TabSpec's own methods run.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
