package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.belrero.gansugst.common.BaseActivity;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * Plays a live stream or a replay (extra "url") under its title (extra "title").
 */
public class LiveDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String title = bundle == null ? "" : bundle.getString("title", "");
        String url = bundle == null ? "" : bundle.getString("url", "");
        setTitle(title);
        if (TextUtils.isEmpty(url)) {
            showShortToast("播放地址为空");
            finish();
            return;
        }
        JZVideoPlayerStandard player = new JZVideoPlayerStandard(this);
        setBaseContentLayout(player);
        player.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, title);
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
