// Stand-in for the location SDK's QFAuthResultListener (result of its online key check): the one
// callback this app implements.
package com.ellaza.android.location;

public interface QFAuthResultListener {
	void onAuthResult(boolean success, String message);
}
