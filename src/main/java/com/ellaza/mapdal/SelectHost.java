/*
 * Picks a server host for a tag by starting one background thread per host that runs ping and
 * parses the replies. The host selected now comes from the index a previous run saved in
 * preferences, falling back to defaultHost. Each thread whose average reply time beats the best so
 * far stores its host, IP and index. The getters return only what the constructor copied under
 * mLockObj; later ping results change mCurrentHost and the saved index, which the next
 * construction reads.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@Internal
final class SelectHost {
	private static final String TAG = "[SelectHost]";
	
	private final Object mLockObj = new Object();
	private String mSelectedHost = null;
	private String mSelectedIp = null;
	private String mCurrentHost = null;
	private String mCurrentIp = null;
	private String[] mHosts = null;
	private String mTag = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Best average reply time so far, in ms; a host is recorded only when its average is lower,
	 * and each recorded host lowers it.
	 */
	private double mCost = 100000.0;
	public SelectHost(Context context, String tag, String defaultHost, String[] hosts) {
		mTag = tag;
		mHosts = hosts;
		mSelectedHost = defaultHost;
		
		try {
			mSharedPreferences = context.getSharedPreferences(mTag, Context.MODE_PRIVATE);
			if (mSharedPreferences != null) {
				// The stored index chooses the host at start; an out-of-range index leaves
				// mCurrentHost null, and the default host stays selected.
				int index = mSharedPreferences.getInt("index", 0);
				if (index < mHosts.length) {
					mCurrentHost = mHosts[index];
				}
			}
			for (int l = 0; l < mHosts.length; l++) {
				pingHost(mHosts[l], l);
			}
			synchronized (mLockObj) {
				if (mCurrentHost != null) {
					mSelectedHost = mCurrentHost;
					mSelectedIp = mCurrentIp;
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void pingHost(final String host, final int index) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				Process process = null;
				String ip = null;
				try {
				    process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "5", host.replace("http://", "")});
				    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
				    // The first output line is ping's header and is skipped; the loop then reads
				    // up to five more lines and stops at end of output.
				    String info = bufferedReader.readLine();
				    double totalCost = 0;
				    double cost = 0;
				    int count = 0;
				    for (int i = 0; info != null && i < 5; i++) {
				    	info = bufferedReader.readLine();
				    	if (info != null) {
				    		int p1 = info.indexOf("time=");
						    if (p1 > 0) {
							    int p2 = info.indexOf("ms", p1);
							    if (p2 > 0) {
							    	try {
							    		// For "time=23.4 ms" this parses the trimmed text between
							    		// "time=" and "ms", giving 23.4.
							    		cost = Double.parseDouble(info.substring(p1 + 5, p2).trim());
							    		totalCost += cost;
								    	count++;
							    	} catch (Exception e) {
							    	}
							    }
						    }
						    
						    p1 = info.indexOf("from");
						    if (p1 > 0) {
							    int p2 = info.indexOf(":", p1);
							    if (p2 > 0) {
							    	try{
							    		// Takes the trimmed text between "from" and the next colon
							    		// as the replying IP.
							    		ip = info.substring(p1 + 4, p2).trim();
							    	}catch(Exception e){
							    	}
							    }
						    }
				    	
					    	// Needs three or more parsed replies, and is checked after each line,
					    	// so with times 30, 20 and 40 the average 30 is compared first, then
					    	// again as a fourth or fifth reply arrives.
					    	if (count > 2) {
					    		double selectedCost = totalCost / count;
					    		// mCost is compared and written under this object's lock, so of
					    		// several ping threads the faster host wins.
					    		synchronized (SelectHost.this) {
						    		if (selectedCost < mCost) {
						    			mCost = selectedCost;
							    		setHostToSharedPreferences(host, ip, index);
						    		}
					    		}
					    	}
				    	}
				    }

				} catch (Exception e) {
				} finally {
					try {
						if (process != null) {
							process.destroy();
						}
					} catch (Throwable tr) {
					}
				}
			}
			
		}).start();
	}

	/**
	 * Locks this object, the same lock the ping threads take, not mLockObj, so it never changes
	 * the host the getters return.
	 */
	private synchronized void setHostToSharedPreferences(String host, String currentIp, int index) {
		mCurrentHost = host;
		mCurrentIp = currentIp;
		
		if (mSharedPreferences != null) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("index", index);
			editor.commit();
		}
	}
	
	public String getSelectedHost() {
		synchronized (mLockObj) {
			return mSelectedHost;
		}
	}
	
	public String getSelectedIp() {
		synchronized (mLockObj) {
			return mSelectedIp;
		}
	}
	public String getTag() {
		return mTag;
	}
}
