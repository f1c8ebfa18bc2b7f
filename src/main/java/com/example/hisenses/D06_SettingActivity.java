/*
 * Settings screen that loads saved preferences into check boxes, spinners and a ring label, then
 * writes each change straight back to SharedPreferences. onCreate opens the preference files and
 * editors, then runs initUI, getDate and setListener in that order. initUI finds the views and
 * builds the spinner adapters. getDate restores saved values and creates the MediaPlayer.
 * setListener attaches the handlers that persist changes. One MediaPlayer previews the chosen
 * ring: PlayMusic toggles it, onActivityResult stores a newly picked audio file and plays it, and
 * the back buttons and onPause stop it.
 */
package com.example.hisenses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.download.DownFile;
import com.ab.download.DownFileDao;
import com.ab.util.AbFileUtil;
import com.example.tools.T;
import com.example.tools.Utils;
import com.hisense.bybus.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class D06_SettingActivity extends AbActivity {
    ProgressBar received_progress;
    TextView received_progress_percent, received_progress_number, progressBarDesc;
    private Context _Context;
    private ProgressBar bar = null;
    /**
     * Five labels, one per row of sp_refresh; the row position, not the label, is what gets stored
     * under "HowLong", so picking "10秒" stores 2.
     */
    private String[] refreshLabels = new String[]{"不刷新", "5秒", "10秒", "15秒", "30秒",};
    /**
     * Seven labels, one per row of sp_distance; the stored "whatDis" value is the row index, so
     * "500米" is saved as 2.
     */
    private String[] distanceLabels = new String[]{"100米", "200米", "500米", "1000米", "1500米", "2000米", "2500米"};
    private ImageButton back_btnHome, back;
    private CheckBox ckVoice, ckShock, ckNews;
    private Spinner sp_refresh, sp_distance, sp_first;
    private TextView textView, tv_voice, tv_setup_ring;
    /**
     * Each preference file holds one setting, under a key that mostly matches the file name, such
     * as "isVoiceOP" in "isVoiceOP"; "zhoubian" is read through the key "whatDis".
     */
    private SharedPreferences sharedPreferences_voice, sharedPreferences_voiceName, sharedPreferences_shock, sharedPreferences_mapmode;
    private SharedPreferences sharedPreferences_dis, sharedPreferences_flashTime, sharedPreferences_default, sharedPreferences_news;
    private SharedPreferences.Editor editor_voice, editor_shock, editor_flashTime, editor_dis, editor_mapmode, editor_default, editor_voiceName, editor_news;
    private EditText text;
    /**
     * Download state codes. None of them is read anywhere in this class.
     */
    public final static int undownLoad = 0;//未下载状态
    public final static int downloadComplete = 1;//下载完成状态
    public final static int downInProgress = 2;//下载进行状态
    public final static int downLoadPause = 3;//下载暂停状态
    private DownFileDao mDownFileDao = null;
    List<DownFile> mDownFileList = new ArrayList<DownFile>();
    private ImageView im_voice;
    /**
     * Request code passed to the audio picker and matched again in onActivityResult.
     */
    private static final int OPEN_SELECT_RING = 10;
    /**
     * Created in getDate and shared by PlayMusic, both back buttons and onPause, which all check
     * isPlaying and reset it to stop playback.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Raw entries of R.array.menu, split on "|" by the sp_first adapter.
     */
    private String[] menuItems;
    public static final int connectOut = 12 * 1000;//连接超时
    public static final int timeOut = 12 * 1000;//读写超时
    /**
     * 60 * 1000 gives 60000, five times connectOut and timeOut.
     */
    public static final int getOut = 60 * 1000;

    /**
     * Setup order matters: initUI must find the views before getDate fills them. getDate must
     * create mediaPlayer before setListener's handlers can touch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            _Context = this;
            this.setAbContentView(R.layout.activity_setting);
            mAbTitleBar = this.getTitleBar();
            //声音和震动（是否打开，存入共享）
            sharedPreferences_voice = getSharedPreferences("isVoiceOP", MODE_PRIVATE);
            sharedPreferences_voiceName = getSharedPreferences("VoiceName", MODE_PRIVATE);
            sharedPreferences_shock = getSharedPreferences("isShockOP", MODE_PRIVATE);
            //周边距离（存入共享）
            sharedPreferences_dis = getSharedPreferences("zhoubian", MODE_PRIVATE);
            //默认地图模式（地图设置信息存入共享）
            sharedPreferences_mapmode = getSharedPreferences("mapmode", MODE_PRIVATE);
            //启动界面：默认首页
            sharedPreferences_default = getSharedPreferences("defaultFirst", MODE_PRIVATE);
            // Editors are fetched once and reused; each listener calls commit, which writes the
            // change at once and synchronously.
            editor_voice = sharedPreferences_voice.edit();
            editor_shock = sharedPreferences_shock.edit();
            editor_dis = sharedPreferences_dis.edit();
            editor_mapmode = sharedPreferences_mapmode.edit();
            editor_voiceName = sharedPreferences_voiceName.edit();
            //刷新频率
            sharedPreferences_flashTime = getSharedPreferences("perLong", MODE_PRIVATE);
            editor_flashTime = sharedPreferences_flashTime.edit();
            editor_default = sharedPreferences_default.edit();
            //新功能提示
            sharedPreferences_news = getSharedPreferences("news", MODE_PRIVATE);
            editor_news = sharedPreferences_news.edit();
            // getDate runs before setListener, so its setChecked calls restore the saved state
            // without triggering the check box handlers and writing the same values back.
            initUI();
            getDate();
            setListener();
            mAbTitleBar.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any failure during setup is logged, not rethrown, so the activity still opens with
            // whatever views were set up.
            Log.e("ERROR", "ERROR IN CODE: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Wires navigation and the persistence handlers. Each handler writes one key and commits right
     * away, so there is no separate save step.
     */
    private void setListener() {
        back_btnHome = (ImageButton) this.findViewById(R.id.back_btnHome);
        back_btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop a running preview first and restore the play icon, so the sound does not
                // outlive the screen.
                if (mediaPlayer.isPlaying()) {
                    im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    mediaPlayer.reset();
                }
                Intent intent = new Intent();
                // With CLEAR_TOP, if SlidingMenuLeftActivity is already in the task, the
                // activities above it are closed and it is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(D06_SettingActivity.this, SlidingMenuLeftActivity.class);
                startActivity(intent);
                finish();
            }
        });
        back = (ImageButton) this.findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    mediaPlayer.reset();
                }
                finish();
                // Replaces the default exit animation with a fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Stores the check state under "news"; getDate reads it with a default of true.
        ckNews.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor_news.putBoolean("news", true);
                } else {
                    editor_news.putBoolean("news", false);
                }
                editor_news.commit();
            }
        });


        // Stores the check state under "isVoiceOP"; getDate reads it with a default of false.
        ckVoice.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor_voice.putBoolean("isVoiceOP", true);
                } else {
                    editor_voice.putBoolean("isVoiceOP", false);
                }
                editor_voice.commit();
            }
        });

        // Stores the check state under "isShockOP"; getDate reads it with a default of true.
        ckShock.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor_shock.putBoolean("isShockOP", true);
                } else {
                    editor_shock.putBoolean("isShockOP", false);
                }
                editor_shock.commit();
            }
        });

        sp_refresh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position,
                    long id) {
                // Stores the position 0 to 4, matching refreshLabels. The switch below has no
                // action for any case.
                editor_flashTime.putInt("HowLong", position);
                editor_flashTime.commit();
                switch (position) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 2:

                        break;
                    case 3:

                        break;
                    case 4:

                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_distance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position,
                    long id) {
                // Position 0 to 6 is saved, matching distanceLabels; 3 corresponds to "1000米".
                editor_dis.putInt("whatDis", position);
                editor_dis.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int position,
                    long id) {
                // Saves the index into R.array.menu of the page chosen as the start page.
                editor_default.putInt("defaultFirst", position);
                editor_default.commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Restores saved settings into the views and creates the MediaPlayer. It needs initUI to have
     * run, because it uses ckVoice, the spinners, im_voice and tv_voice.
     */
    private void getDate() {
        mediaPlayer = new MediaPlayer();

        //勾选框默认显示配置
        if (sharedPreferences_voice.getBoolean("isVoiceOP", false))
            ckVoice.setChecked(true);
        else
            ckVoice.setChecked(false);

        // Vibration defaults to on when never set, while sound defaults to off.
        if (sharedPreferences_shock.getBoolean("isShockOP", true))
            ckShock.setChecked(true);
        else
            ckShock.setChecked(false);

        //新功能提示是否勾选
        if (sharedPreferences_news.getBoolean("news", true))
            ckNews.setChecked(true);
        else
            ckNews.setChecked(false);

        //刷新频率,周边距离,默认首页获取
        sp_refresh.setSelection(sharedPreferences_flashTime.getInt("HowLong", 4));
        // Defaults when nothing is saved: refresh index 4 ("30秒"), distance index 3 ("1000米"),
        // start page index 0.
        sp_distance.setSelection(sharedPreferences_dis.getInt("whatDis", 3));
        sp_first.setSelection(sharedPreferences_default.getInt("defaultFirst", 0));
        //声音名称展示,是否显示播放按钮
        String fileName = sharedPreferences_voiceName.getString("VoiceName", "");
        // No saved ring name: hide the play button and clear the label. Otherwise show the name in
        // angle brackets, for example "<bell.mp3>".
        if (fileName.equals("")) {
            im_voice.setVisibility(View.GONE);
            tv_voice.setText("");
        } else {
            im_voice.setVisibility(View.VISIBLE);
            im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
            tv_voice.setText("<" + fileName + ">");
        }
        //设置音频点击事件
        im_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap toggles: it starts the preview if idle and stops it if playing.
                PlayMusic();
            }
        });
    }


    /**
     * Toggles the ring preview. When playing, it resets the player and shows the play icon.
     * Otherwise it reads the saved path from the "VoiceFile" preferences and checks that the file
     * exists. It then prepares and starts playback and shows the stop icon until completion.
     */
    private void PlayMusic() {
        try {
            if (mediaPlayer.isPlaying()) {
                im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
                mediaPlayer.reset();
            } else {
                im_voice.setImageDrawable(getResources().getDrawable(R.drawable.stopv));
                // reset returns the player to its idle state, which setDataSource needs. This
                // allows a second preview after an earlier one has finished or failed.
                mediaPlayer.reset();
                // The path is written by onActivityResult; "VoiceName" holds only the display name
                // shown in tv_voice.
                String VoiceFilePath = this.getSharedPreferences("VoiceFile", Context.MODE_PRIVATE).getString("VoiceFile", "");
                File file = new File(VoiceFilePath);
                // A missing file, including a path saved as empty, ends here with the play icon
                // back and a toast asking the user to choose again.
                if (!file.exists()) {
                    im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    mediaPlayer.reset();
                    T.showLong(this.getApplicationContext(), "找不到该音频文件，请重新设置！");
                } else {
                    if ("".equals(VoiceFilePath)) {
                        VoiceFilePath = "android.resource://" + getPackageName() + "/" + R.raw.voice;
                    }
                    mediaPlayer.setDataSource(VoiceFilePath);
                    // prepare blocks the calling thread until the file is ready; a file that
                    // cannot be decoded raises IOException, handled below.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // Restores the play icon when playback ends by itself, so the next tap starts
                    // the preview again.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
                        }
                    });
                }
            }


        } catch (IOException e) {
            // Unreadable audio: put the play icon back and reset the player so it is idle for the
            // next attempt.
            im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
            mediaPlayer.reset();
            T.showLong(this.getApplicationContext(), "此音频文件不能被播放，请选择其他文件重试！");
        }
    }


    /**
     * Looks up views and builds the spinner adapters. It must run before getDate and setListener,
     * which use the fields it assigns.
     */
    private void initUI() {
        // Registers the relative folder that the delete dialog later rebuilds its paths from.
        AbFileUtil.setDownPathFileDir("mapbar/mlwdemo/cn/");
        im_voice = (ImageView) findViewById(R.id.im_voice);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_setup_ring = (TextView) findViewById(R.id.tv_setup_ring);
        tv_setup_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Asks any app able to supply audio content; the result returns to
                // onActivityResult with request code OPEN_SELECT_RING.
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, OPEN_SELECT_RING);
            }
        });
        findViewById(R.id.tv_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(D06_SettingActivity.this, D10_TipsActivity.class);
                // The tips screen is told which string array to show by resource id.
                intent.putExtra("tipresourceid", R.array.tips);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_appsdata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(D06_SettingActivity.this, D05_Appsdata.class));
            }
        });
        boolean default_mode = sharedPreferences_mapmode.getBoolean("mapmode", false);

        ckNews = (CheckBox) findViewById(R.id.ckNews);
        ckVoice = (CheckBox) this.findViewById(R.id.checkBox21);
        ckShock = (CheckBox) this.findViewById(R.id.checkBox22);


        sp_refresh = (Spinner) this.findViewById(R.id.spinner23);
        sp_distance = (Spinner) this.findViewById(R.id.spinner31);
        sp_first = (Spinner) this.findViewById(R.id.sp_first);

        // Loaded before the sp_first adapter, which reads it in getView.
        menuItems = getResources().getStringArray(R.array.menu);

        // Five rows, matching refreshLabels; item and id are just the position. Each row is a
        // padded horizontal layout with one 17sp text view.
        sp_refresh.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // A new row view is built on every call; convertView is not reused.
                LinearLayout ll = new LinearLayout(D06_SettingActivity.this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(D06_SettingActivity.this);
                tv.setText(refreshLabels[position]);
                tv.setTextSize(17);
                ll.setPadding(10, 10, 10, 10);
                // Text color comes from a color state list, so it can change with the row's state.
                ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.fontcolor);
                tv.setTextColor(csl);
                ll.addView(tv);
                return ll;
            }
        });

        // Seven rows, one per distanceLabels entry, built the same way as the refresh rows.
        sp_distance.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 7;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout ll = new LinearLayout(D06_SettingActivity.this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(D06_SettingActivity.this);
                tv.setText(distanceLabels[position]);
                tv.setTextSize(17);
                ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.fontcolor);
                tv.setTextColor(csl);
                ll.setPadding(10, 10, 10, 10);
                ll.addView(tv);
                return ll;
            }
        });

        // Shows the first seven entries of R.array.menu, so that array must have at least seven
        // items.
        sp_first.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 7;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout ll = new LinearLayout(D06_SettingActivity.this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                // Each menu entry is split on "|" and its third field is shown; for "a|b|Home",
                // the row reads "Home". Fewer than three fields would throw
                // ArrayIndexOutOfBoundsException.
                String[] temp = menuItems[position].split("\\|");
                TextView tv = new TextView(D06_SettingActivity.this);
                tv.setText(temp[2]);
                tv.setTextSize(17);
                ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.fontcolor);
                tv.setTextColor(csl);
                ll.setPadding(10, 10, 10, 10);
                ll.addView(tv);
                return ll;
            }
        });
    }

    @Override
    public void onResume() {

        // Called on every return to this screen, before the base class's onResume.
        Utils.ClientRegister(this);

        SharedPreferences sPreferences1, sPreferences2;
        sPreferences1 = getSharedPreferences("downloadcomplete1", Context.MODE_PRIVATE);
        sPreferences2 = getSharedPreferences("downloadcomplete2", Context.MODE_PRIVATE);
        long baseNumber = sPreferences1.getLong("downloading", 0);
        long ccfNumber = sPreferences2.getLong("downloading", 0);
        String saveDir = Utils.GetExternalFilePath(D06_SettingActivity.this) + "/mapbar/mlwdemo/cn";
        File to1 = new File(saveDir, "base.pvf");
        File to2 = new File(saveDir, "jiangsu.pvf");
        if (!to1.exists() || (to1.exists() && to1.length() == 1335491)
                || (!to2.exists()) || (to2.exists() && to2.length() == 28279744)) {

            if (to1.exists() && to1.length() == 1335491) {

            }

            if (to2.exists() && to2.length() == 28279744) {

            }

        } else {

            if (to1.exists() && to1.length() == 1335491) {

                if (to2.exists()) {

                    if (to2.length() == 28279744) {

                    }
                }

            }
        }


        // The base class's onResume runs last, after the checks above.
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker gives no OK result, so the saved ring stays as it was.
        if (RESULT_OK == resultCode) {
            Uri uri = intent.getData();
            Cursor cursor = getContentResolver().query(uri,
                    null, null, null, null);
            // Positions the cursor on the row for the chosen item before its columns are read.
            cursor.moveToFirst();
            // Columns are read by name: the display name and the file path. A provider with no
            // file path column gives an empty path, which the preview reports as not found.
            String ringName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            switch (requestCode) {
                case OPEN_SELECT_RING:
                    // The file path goes into the "VoiceFile" preferences, which PlayMusic reads.
                    // The display name goes into "VoiceName", which getDate shows on the next
                    // visit.
                    SharedPreferences sharedPreferences = getSharedPreferences("VoiceFile", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString("VoiceFile", pathColumn < 0 ? "" : cursor.getString(pathColumn)).commit();
                    tv_voice.setText("<" + ringName + ">");
                    editor_voiceName.putString("VoiceName", ringName);
                    editor_voiceName.commit();
                    im_voice.setVisibility(View.VISIBLE);
                    // Plays the new choice right away as a preview. If a preview was already
                    // playing, this call stops it instead.
                    PlayMusic();
                    break;
                default:
                    break;
            }
        }
        // The base class's handler runs for every result, including cancelled ones and other
        // request codes.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onPause() {
        // Stops any preview when the screen leaves the foreground and restores the play icon for
        // when it returns.
        if (mediaPlayer.isPlaying()) {
            im_voice.setImageDrawable(getResources().getDrawable(R.drawable.play));
            mediaPlayer.reset();
        }
        super.onPause();
    }

    //删除已下载的地图文件
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        // Handles the map file deletion dialog; only the positive button acts.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Each path is the external file path, a separator, the AbFileUtil download
                    // folder, then the file name; base.pvf and jiangsu.pvf are each tried on their
                    // own.
                    File saveFile = new File(Utils.GetExternalFilePath(D06_SettingActivity.this) + File.separator + AbFileUtil.getDownPathFileDir() + "base.pvf");
                    try {
                        saveFile.delete();
                    } catch (Exception e) {
                        T.showLong(D06_SettingActivity.this.getApplicationContext(), "base.pvf文件正在使用，请重新启动程序后重试删除！");
                    }
                    File saveFile2 = new File(Utils.GetExternalFilePath(D06_SettingActivity.this) + File.separator + AbFileUtil.getDownPathFileDir() + "jiangsu.pvf");
                    try {
                        saveFile2.delete();
                    } catch (Exception e) {
                        T.showLong(D06_SettingActivity.this.getApplicationContext(), "jiangsu.pvf文件正在使用，请重新启动程序后重试删除！");
                    }

                    break;
            }
        }
    };
    /**
     * Confirmation handler: positive closes this screen, and negative only dismisses the dialog.
     */
    DialogInterface.OnClickListener backlistener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };
}
