/*
 * Counts a timeout down in seconds on a daemon thread; at zero it sends an empty message to the
 * handler and exits, while stopThread clears runner so the loop ends after the current sleep.
 */
package it.fw.mktg.web.fwwidget.util;

import android.os.Handler;
import android.util.Log;

public class TimeOutChecker extends Thread implements Runnable{	
	private volatile Thread runner;
	private int timeout;
	private Handler mHandler;
	public void setTimeOut(int t) {
		timeout = t;
	}
	
	public void setTimeoutHandler(Handler handler){
		mHandler = handler;
	}
	public void start() {
		runner = new Thread(this);
		runner.setDaemon(true);
		runner.start();
	}
	
	public boolean threadIsAlive(){
	    return (runner != null && runner.isAlive());
	}
	public void stopThread(){
		runner = null;
	}
	public void run() {
		Thread thisThread = Thread.currentThread();
		Log.d("TimeOutChecker", "start check for: "+timeout);
		while (thisThread == runner) {

			try {
				Thread.sleep(1000);
				// The decrement comes before the check, so a start value of 0 or less never
				// reaches zero and the loop runs until stopped.
				timeout--;
				if (timeout==0){ 
					if(mHandler != null)
						mHandler.sendEmptyMessage(0);
					Log.d("TimeOutThread", "Firing timeout");
					break;
			    }
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d("TimeOutThread", "exiting from run");
	}
	
}
