/*
 * Reports uncaught exceptions to a remote URL and then hands them to the previously installed
 * default handler. uncaughtException renders the stack trace to text, sendToServer posts it as a
 * UTF-8 form with package and platform fields, and the stored previous handler is called
 * afterwards so normal crash handling still follows.
 */
package it.fw.mktg.web.fwwidget.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LiveTraceExceptionHandler implements
        Thread.UncaughtExceptionHandler {

    private String                         mUrl;

    private Context                        mContext;

    /**
     * Read at construction, so it is the default that was in place before this object is
     * installed.
     */
    private Thread.UncaughtExceptionHandler mDefaultUe;

    public LiveTraceExceptionHandler(Context context, String url) {
        mUrl = url;
        mContext = context;
        mDefaultUe = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * The trace is printed into a StringWriter to get it as one string.
     */
    public void uncaughtException(Thread t, Throwable e) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        sendToServer(stacktrace, t, e);        
    }

    private void sendToServer(String stacktrace, Thread t, Throwable e) {
        // The post runs synchronously on the crashing thread before delegation.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(mUrl);        
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The component serves only to obtain the context's package name for the PackageInfo
        // lookup.
        ComponentName comp = new ComponentName(mContext, LiveTraceExceptionHandler.class);
        
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    comp.getPackageName(), 0);
            
            nvps.add(new BasicNameValuePair("stacktrace", stacktrace));
            nvps.add(new BasicNameValuePair("appName", pinfo.packageName));
            nvps.add(new BasicNameValuePair("appVersionCode", pinfo.versionCode+""));
            nvps.add(new BasicNameValuePair("appVersionName", pinfo.versionName));
            nvps.add(new BasicNameValuePair("sdkVersion", Build.VERSION.SDK));
            nvps.add(new BasicNameValuePair("sdkCodeName", "dummy"));
            nvps.add(new BasicNameValuePair("sdkRelease", Build.VERSION.RELEASE));

            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            httpClient.execute(httpPost);

        } catch (IOException e1) {           
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        } finally {
            // Runs on every path, including a failed lookup or post, so the previous handler still
            // sees the crash.
            mDefaultUe.uncaughtException(t, e);
        }
        
    }

}
