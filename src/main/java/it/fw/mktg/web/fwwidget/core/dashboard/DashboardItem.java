/*
 * Builds dashboard entries from an XML resource and turns each into an Intent or a TabView.
 * factory walks the parser: an item tag starts an entry named by its id. Title, class, icon and
 * banner tags fill its fields. A start_params block collects p key/value pairs into a map that is
 * attached when the block closes. toIntent needs context set and toTabView needs mContext. Both
 * resolve className under the package name.
 */
package it.fw.mktg.web.fwwidget.core.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import it.fw.mktg.web.fwwidget.core.dashboard.views.TabView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class DashboardItem {
	final String TAG = "DashboardItem";
	public int icon;
	public String title;
	public String tag;
	public String className;
	public String bannerUrl;
	/**
	 * Two contexts are kept: toTabView uses mContext and toIntent uses context, and factory sets
	 * neither.
	 */
	public Context mContext;
	public Context context;
	public Hashtable<String,String> params;
    Resources resource;
	private static final String PKG_NAME = "it.fw.mktg.web.fwwidget";
	
	/**
	 * Returns null, not a partial list, if anything throws while reading the resource.
	 */
	public static ArrayList<DashboardItem> factory(Context c, int xmlresource){
		
		Resources r = c.getResources();
		XmlResourceParser parser = r.getXml(xmlresource);
		ArrayList<DashboardItem> content = new ArrayList<DashboardItem>();
		DashboardItem current = null;
		Hashtable<String,String> p = null;
		try {
			// The event type is read again on each pass, after next() at the bottom of the loop
			// advances the parser.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (parser.getEventType()) {

				case XmlPullParser.START_TAG:
					String ctag = parser.getName();
					if (ctag.equals("item")) {
						current = new DashboardItem();
						current.tag = parser.getAttributeValue(null, "id");
					}
					
					if (ctag.equals("title")) {
						current.title = parser.getAttributeValue(null, "id");
					}
					if (ctag.equals("class")) {
						current.className = parser.getAttributeValue(null, "id");
					}
					if (ctag.equals("icon")) {
						// Icon is a resource id, or 0 when the attribute is missing or not a
						// resource reference.
						current.icon = parser.getAttributeResourceValue(null, "id", 0);
					}
					if (ctag.equals("banner")) {
						current.bannerUrl = parser.getAttributeValue(null,"url");
					}
					if (ctag.equals("start_params")){
						// A fresh map per start_params block keeps items from sharing parameters.
						p = new Hashtable<String,String>();
					}
					if (ctag.equals("p")){
						p.put(parser.getAttributeValue(null, "key"),parser.getAttributeValue(null, "value"));
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();
					if (name.equals("item")) {
						content.add(current);
					}					
					if (name.equals("start_params")){
						// Params are attached only when start_params closes; an item without that
						// block keeps params null.
						current.params=p;
					}
					break;
				}
				parser.next();
			}
			parser.close();
		} catch (Exception e) {
			e.printStackTrace();
			parser.close();
			content = null;
		}

		return content;
	}
	
	public Intent toIntent(){
		// className is relative to the package, so "Foo" resolves to it.fw.mktg.web.fwwidget.Foo.
		Intent intent = new Intent().setClassName(context, PKG_NAME+"."+className);
		Log.d(TAG,"toInten: Creating Intent ("+className+")");
		// Each parameter becomes a string extra under its own key.
		if (params!=null && params.size()>0){
			Set<String> s = params.keySet();
			for (String key:s){
				intent.putExtra(key, params.get(key));
			}
		}
		return intent;
	}
	
	public String toString(){
		return String.format("title:%s tag:%s class:%s", title,tag,className);
	}
	
    public TabView toTabView(){
		TabView fact = null; 
		
		
		try{
			// Views live in a subpackage, so "GalleryView" resolves to
			// it.fw.mktg.web.fwwidget.core.dashboard.views.GalleryView.
			Class<?> c = Class.forName(PKG_NAME+".core.dashboard.views."+className);

			Class[] partypes = { Context.class, Hashtable.class };

			// The class must have a public constructor taking exactly (Context, Hashtable), as
			// GalleryView does.
			Constructor<?> ct = c.getConstructor( partypes );

			Object[] arglist = { mContext,params};

			    // Any lookup, constructor or cast failure is printed and leaves the result null.
			    fact = (TabView)ct.newInstance( arglist );
			
		}catch (Exception e){
			e.printStackTrace();
		}

		return fact;
    }
    
};
