// Stand-in for the AndBase library's AbActivity: only the members this app calls.
// A FragmentActivity whose window is a title bar above a content frame; setAbContentView fills the frame.
package com.ab.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {

	protected AbTitleBar mAbTitleBar;
	protected LayoutInflater mInflater;
	private FrameLayout contentLayout;
	private ProgressDialog progressDialog;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mAbTitleBar = new AbTitleBar(this);
		mAbTitleBar.setTitleText(getTitle());
		contentLayout = new FrameLayout(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mAbTitleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		root.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	public void setAbContentView(int layoutResID) {
		setAbContentView(mInflater.inflate(layoutResID, contentLayout, false));
	}

	public void setAbContentView(View contentView) {
		contentLayout.removeAllViews();
		contentLayout.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Callable from a worker thread: the toast is shown on the main thread. */
	public void showToastInThread(final String text) {
		mainHandler.post(new Runnable() {
			public void run() {
				showToast(text);
			}
		});
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			// A screen embedded in the hub shows its dialog through the hub's window.
			progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
			progressDialog.setMessage("正在加载...");
		}
		progressDialog.show();
	}

	public void removeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
