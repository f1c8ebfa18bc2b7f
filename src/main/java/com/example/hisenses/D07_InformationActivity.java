/*
 * Static information screen. It keeps the display awake while shown, hides the title bar and
 * offers two exits: back closes just this activity, while home returns to A00IndexPageActivity. On
 * each resume it calls Utils.ClientRegister with this activity.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.tools.Utils;
import com.hisense.bybus.R;

public class D07_InformationActivity extends AbActivity {
    private Context _Context;
    private TextView tvinfo;
    private ImageButton back, back_btnHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming or locking only while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _Context = this;
        this.setAbContentView(R.layout.activity_information);
        mAbTitleBar = getTitleBar();
        mAbTitleBar.setVisibility(View.GONE);
        back = (ImageButton) this.findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back_btnHome = (ImageButton) this.findViewById(R.id.back_btnHome);
        back_btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // CLEAR_TOP closes any activities above an existing A00IndexPageActivity instead
                // of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(D07_InformationActivity.this, A00IndexPageActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base class resumes, on every return to this screen.
        Utils.ClientRegister(this);
    }
}
