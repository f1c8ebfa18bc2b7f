/*
 * A one-field form whose only output is the activity result: OK returns the trimmed text and
 * closes, while back closes without setting a result.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.hisense.bybus.R;

/**
 * 扫描站点二维码。没有相机和解码器，扫到的内容（站点编号）由用户输入或粘贴，
 * 确定后以结果码2122和"StationID"返回。
 */
public class A08_CaptureActivity extends Activity {

	private EditText et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);

		et_code = (EditText) findViewById(R.id.et_code);

		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller receives the default cancelled result.
				finish();
			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The text is returned even when it is empty, so the caller can receive 2122 with
				// an empty StationID.
				data.putExtra("StationID", et_code.getText().toString().trim());
				setResult(2122, data);
				finish();
			}
		});
	}
}
