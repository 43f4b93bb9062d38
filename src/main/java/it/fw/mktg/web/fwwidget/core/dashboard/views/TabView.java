/*
 * Base for the content of one tab in a TabHost. The owner calls setup, which runs the abstract
 * onCreate, and it sets the container and host through their setters. When the host asks for
 * content, createTabContent stores the tag and runs onCreateTabContent, which must fill
 * mContentView, and then returns that view. The other empty methods are lifecycle, menu and key
 * hooks; those returning boolean default to false, so the event is left for others.
 */
package it.fw.mktg.web.fwwidget.core.dashboard.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import it.fw.mktg.web.fwwidget.StartTabActivity;

import java.util.Hashtable;

public abstract class TabView implements TabHost.TabContentFactory {

	protected Context mContext;
	protected TabHost mTabHost;
	protected StartTabActivity mContainer;
	protected Hashtable<String, String> mParameters;
	protected String mTag;
	protected View mContentView;
	protected LayoutInflater mInflater;
	/**
	 * Subclasses set this through shouldHandleKeyDown and the container reads it through
	 * isKeyDownHandled; it stays false until a subclass turns it on.
	 */
	protected boolean mKeyDownHandling = false;

	public TabView(Context c, Hashtable<String, String> parameters) {
		mParameters = parameters;
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
	}

	protected String getString(int resID) {
		return mContext.getString(resID);
	}

	public void setup() {
		onCreate(mContext);
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public String getTag() {
		return mTag;
	}

	public void setTabActivityContainer(StartTabActivity c) {
		mContainer = c;
	}

	public StartTabActivity getTabActivityContainer() {
		return mContainer;
	}

	public void addParameter(String k, String v) {
		// The table is created on first use, so parameters can be added even when the constructor
		// received null.
		if (mParameters == null)
			mParameters = new Hashtable<String, String>();

		mParameters.put(k, v);
	}

	protected void shouldHandleKeyDown(boolean value) {
		mKeyDownHandling = value;
	}

	public boolean isKeyDownHandled() {
		return mKeyDownHandling;
	}

	@Override
	public View createTabContent(String tag) {
		mTag = tag;
		// The hook must set mContentView, normally through setContentView, or the host receives
		// null.
		onCreateTabContent();

		return mContentView;
	}

	public void onTabLeft() {

	}

	public void onTabEnter() {

	}

	public void setTabHost(TabHost t) {
		mTabHost = t;
	}

	public TabHost getTabHost() {
		return mTabHost;
	}

	abstract protected void onCreate(Context context);
	protected void onCreateTabContent() { }
	protected void onTabChanged() { }
	
	protected void trackPage(String url, boolean dispatch) {
		Message trackMessage = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("trackUrl", url);
		bundle.putBoolean("dispatch", dispatch);
		trackMessage.setData(bundle);
		trackMessage.what = StartTabActivity.MSG_TRACK;
		
		// setTabActivityContainer must have been called first; the container's handler gets the
		// URL and the dispatch flag under MSG_TRACK.
		mContainer.messageHandler.sendMessage(trackMessage);
	}

	public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) { return false; }
	public boolean onOptionsItemSelected(MenuItem item) { return false; }
	
	protected View findViewById(int id) {
		// Works only after setContentView has inflated a layout, and searches only this tab's
		// view.
		return mContentView.findViewById(id);
	}
	
	protected void setContentView(int layout) {
		// With a null root nothing is attached, so the layout's own root view becomes the tab
		// content.
		mContentView = mInflater.inflate(layout, null, true);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	public void onPause() { }
	public void onStop() { }
	public void onDestroy() { }
	public void onResume() { }
	public void onTabHostDestroy() { }
}
