/*
 * Plays the video named by the url and title extras in a fullscreen player. The screen closes when
 * the extras are missing, when playback completes, or when the player handles the back press.
 * Intent checks run before playback, and the isFinishing check in onCreate keeps a rejected intent
 * from starting the player. All players are released in onPause.
 */
package com.belrero.gansugst.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jzvd.JZVideoPlayer;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.widget.jiaozivideoplayer.MyPlayerStandard;

public class VideoActivity extends BaseActivity {

    String videoUrl, videoTitle;
    private MyPlayerStandard jzvps;
    /**
     * Controls the portrait locks in onConfigurationChanged and onResume; onCreate sets it to
     * false before either of them can run.
     */
    private boolean MustPORTRAIT = true;

    /**
     * Static helper that finishes the given activity.
     */
    public static void finishActivty(Activity activity) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_jiaoziplayer_fullscreen);

        MustPORTRAIT = false;

        initIntentData();

        if (!isFinishing()) {
            playVideo(this);
        }
    }

    /**
     * Starts fullscreen playback through the player's static method and registers the completion
     * listener on a newly built player instance.
     */
    private void playVideo(Activity activity) {
        jzvps = new MyPlayerStandard(activity);
        MyPlayerStandard.startFullscreen(activity, MyPlayerStandard.class, videoUrl, videoTitle);
        jzvps.setOnPlayCompleteListener(onPlayCompleteListener);
    }

    MyPlayerStandard.OnPlayCompleteListener onPlayCompleteListener = new MyPlayerStandard.OnPlayCompleteListener() {
        @Override
        public void onplaycomplete() {
            finish();
        }
    };

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            showShortToast("获取不到视频地址！");
            finish();
            return;
        }
        videoTitle = bundle.getString("title");//String类型默认返回null

        videoUrl = bundle.getString("url");
        if (TextUtils.isEmpty(videoUrl)) {
            showShortToast("获取不到视频地址！");
            finish();
            return;
        }

        // A missing or empty title falls back to "详情". The url is checked first because it alone
        // is required.
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = "详情";
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself (backPress returns true), the activity
        // closes instead of using the default back handling.
        if (JZVideoPlayer.backPress()) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (MustPORTRAIT && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MustPORTRAIT) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
