package it.fw.mktg.web.fwwidget.core.ads;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class AdsBannerProviderJSON extends SimpleAdsBannerProvider {
	
	private static String TAG="AdsBannerProviderJSON";
	
	
	@Override
	public AdsBanner get(String adsUrl) {
		AdsBanner banner;
		
		// getRaw gives null when the fetch fails. An empty body makes the array parse throw, which
		// also ends in null.
		String json=getRaw(adsUrl);
		
		if (json==null){
			banner=null;
		}else{
			try {
				JSONArray mJsonArray=new JSONArray(json);
				
				banner=new AdsBanner();
				
				// Each field is looked up on its own, so this banner can carry a null URL when a
				// key is missing.
				banner.setImageUrl(mapLookup(mJsonArray, "banner"));
				banner.setTargetUrl(mapLookup(mJsonArray, "link"));
				
				Log.d(TAG, banner.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				banner=null;
			}
			
		}
		
		return banner;
	
	}
	
	/*
	 * Return the value associated with key "key" in the first element of the array,
	 * or null if it is missing.
	 * 
	 * ie: mapLookup(json,"banner") return http://this_is_the_banner
	 *     mapLookup(json,"link") return http://this_is_the_link
	 *     
	 * from an array whose first element is like this:
	 * 
	 * {
	 *		"message": "this is banner",
	 *		"messageParams": {
	 *			"map": {
	 *				"banner": "http://this_is_the_banner",
	 *				"link": "http://this_is_the_link"
	 *			}
	 * 		}
	 * }
	 * 	
	 *
	 */
	
	static private String mapLookup(JSONArray jsonArray,String key){
		String value=null;
		
		try {
			// An empty array, a missing object or a missing key all throw JSONException, and the
			// result is null.
			value=jsonArray
				.getJSONObject(0)
				.getJSONObject("messageParams")
				.getJSONObject("map")
				.getString(key);
			
		} catch (JSONException e) {
			// do nothing
		}
		
		return value;
	}
	
}
