/*
 * Logs a user in to the MyBox service and keeps the credentials in the private "fwwidget"
 * preferences. getToken posts the email and password as a form and returns the value of the fw_sid
 * session cookie. The credentials come from the arguments or, when either one is null, from
 * preferences through getData. saveData, getData and deleteData move the fields to and from
 * storage, and a first-time flag is kept in the same preferences.
 */
package it.fw.mktg.web.fwwidget.core.mybox;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyBox {
	
	private Context mContext;
	
	private String mUsername;
	private String mPassword;

	/**
	 * Holds the last token received; every login attempt and deleteData reset it to null.
	 */
	private String mToken = null;
	
	public MyBox(Context context) {
		mContext = context;
	}
	
	public String getToken() {
		return getToken(null, null);
	}
	
	public boolean isFirstTime() {
		SharedPreferences prefs = mContext.getSharedPreferences("fwwidget", Context.MODE_PRIVATE);
		// Returns true when the flag has never been written.
		return prefs.getBoolean("mybox-firstTime", true);
	}
	
	public void setFirstTime(boolean b) {
		SharedPreferences prefs = mContext.getSharedPreferences("fwwidget", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("mybox-firstTime", b).commit();
	}
	
	public String getToken(String user, String pass) {
		// Both arguments are needed to replace the stored pair; if either is null the saved pair
		// is loaded. Values passed here are stored only when saveData is called.
		if(user != null && pass != null) {
			mUsername = user;
			mPassword = pass;
		} else {
			getData();
		}
		
		mToken = null;
		
		try {
			// The credentials go in the POST body, so they stay out of the URL and the server logs.
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("email", mUsername));
			form.add(new BasicNameValuePair("password", mPassword));
			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			String loginUrl = "http://m.portal.example/mybox/api/login/?callback_url=/widget/";
		    
			HttpPost httppost = new HttpPost(loginUrl);
			httppost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entity = response.getEntity();
		    
		    if(response.getStatusLine().getStatusCode() == 200) {
			    // Consuming the body releases the connection before the cookie store is read.
			    if (entity != null) 
			    	entity.consumeContent();

			    // the session token is returned as the "fw_sid" cookie
			    List<Cookie> cookies = httpclient.getCookieStore().getCookies();
			    
			    if (!cookies.isEmpty()) {
			    	for (int i=0; i<cookies.size(); i++) {
			        	if (cookies.get(i).getName().equals("fw_sid")) {
			        		mToken = cookies.get(i).getValue();
			        		break;
			        	}
			    	}
			    	
			    	// Returns null when there are cookies but none named fw_sid.
			    	return mToken;
			    }
		    }
		} catch(Exception ex) {
			// Network and encoding errors return null just as a rejected login does, so callers
			// cannot tell them apart.
			return null;
		}
		
		return null;
	}
	
	public void saveData() {
		mContext.getSharedPreferences("fwwidget", Context.MODE_PRIVATE).edit()
		.putString("mybox-username", mUsername)
		.putString("mybox-password", mPassword)
		.commit();
	}

	public void getData() {
		SharedPreferences prefs = mContext.getSharedPreferences("fwwidget", Context.MODE_PRIVATE);
		mUsername = prefs.getString("mybox-username", null);
		mPassword = prefs.getString("mybox-password", null);
	}
	
	public boolean accountIsSaved() {
		getData();
		
		if(mUsername != null && mPassword != null) {
			return true;
		}
		
		return false;
	}
	
	public void deleteData() {
		mUsername = null;
		mPassword = null;
		mToken = null;
		setFirstTime(true);
		
		// Storing the null fields makes getData read back null, so accountIsSaved then returns
		// false.
		saveData();
	}
	
	public String getUsername() {
		return mUsername;
	}
	public String getPassword() {
		return mPassword;
	}
}
