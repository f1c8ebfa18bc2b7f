/*
 * Shows one submitted message and its reply, built from the intent extras Quescontent, QuesDate,
 * Answcontent and AnswDate, each behind a fixed label. The reply and its date share one text view
 * on two lines. Back closes the screen after a one second delay. Home returns to
 * A00IndexPageActivity with CLEAR_TOP, and each resume calls Utils.ClientRegister.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.tools.Utils;
import com.hisense.bybus.R;

public class D090_SuggestConActivity extends AbActivity {
    private Context _Context;
    private TextView title, time, con;
    private ImageButton back, back_btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _Context = this;
        setAbContentView(R.layout.activity_suggest_con);
        mAbTitleBar = this.getTitleBar();
        title = (TextView) this.findViewById(R.id.info_con_textView1);
        // getStringExtra returns null for an absent extra, and string concatenation then shows the
        // word "null" after the label.
        title.setText("留言内容: " + getIntent().getStringExtra("Quescontent"));
        time = (TextView) this.findViewById(R.id.info_con_textView2);
        time.setText("提交时间: " + getIntent().getStringExtra("QuesDate"));
        con = (TextView) this.findViewById(R.id.info_con_textView3);
        // The reply and its feedback date are joined with a newline, so they show as two lines in
        // one view.
        con.setText("留言回复: " + getIntent().getStringExtra("Answcontent") + "\n反馈时间: " + getIntent().getStringExtra("AnswDate"));
        back = (ImageButton) this.findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is made on the main thread, so the delayed finish also runs there,
                // 1000 ms after the tap. Each extra tap posts another finish.
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }

                };
                handler.postDelayed(runnable, 1000);
            }
        });
        back_btnHome = (ImageButton) this.findViewById(R.id.back_btnHome);
        back_btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Brings an existing A00IndexPageActivity forward and closes the activities above
                // it, instead of opening another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(D090_SuggestConActivity.this, A00IndexPageActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Hidden only after all views and listeners are set up.
        mAbTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.ClientRegister(this);
    }
}
