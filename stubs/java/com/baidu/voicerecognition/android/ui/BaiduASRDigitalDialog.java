// Stand-in for Baidu's speech input dialog: a dialog with a text field instead of a microphone; "确定" delivers the
// typed text to the DialogRecognitionListener as the recognition result (Bundle key "results_recognition",
// an ArrayList<String> holding the text). Only the members this app calls.
package com.baidu.voicerecognition.android.ui;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class BaiduASRDigitalDialog extends Dialog {

	private final Bundle params;
	private DialogRecognitionListener listener;
	private final EditText input;

	public BaiduASRDigitalDialog(Context context, Bundle params) {
		super(context);
		this.params = params;
		setTitle("请说出(输入)内容");
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		input = new EditText(context);
		input.setSingleLine(true);
		layout.addView(input);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				dismiss();
				if (listener != null && text.length() > 0) {
					ArrayList<String> list = new ArrayList<String>();
					list.add(text);
					Bundle results = new Bundle();
					results.putStringArrayList("results_recognition", list);
					listener.onResults(results);
				}
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		this.listener = listener;
	}

	public void setSpeechMode(int mode) {
	}

	public Bundle getParams() {
		return params;
	}

	@Override
	public void show() {
		input.setText("");
		super.show();
	}
}
