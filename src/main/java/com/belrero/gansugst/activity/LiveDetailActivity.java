/*
 * Plays one live or replay video from the passed url and lists its comments below the player.
 * initViewData reads the extras, puts the player and detail header above the list, installs the
 * comment adapter and adds the comment bar to flBottom; an empty url closes the screen before any
 * of that is built. pullToLoadData goes back to page 1 and requests both the detail and the first
 * comment page, loadMoreData asks for the next page, and handleJsonData sends each reply to its
 * branch by request tag. The fields detail, comments and index are shared by these callbacks, so
 * page 1 replaces the list while later pages add to it.
 */
package com.belrero.gansugst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.AllCommentAdapter;
import com.belrero.gansugst.common.BaseRefreshActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.BusinessTypeEnum;
import com.belrero.gansugst.model.CommentMDL;
import com.belrero.gansugst.model.LiveDetailMDL;
import com.belrero.gansugst.webservice.LiveWS;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * A live stream or a replay (extras "title", "playid", "url"): its detail above the player, a
 * like, and its comments page by page with an input for a new one. A comment, a reply or "more"
 * opens CommentDetailActivity.
 */
public class LiveDetailActivity extends BaseRefreshActivity {
    /**
     * Business type code sent with every like, comment and comment-list request here, and passed
     * on to CommentDetailActivity.
     */
    private static final String LIVE = BusinessTypeEnum.视频直播.getCode();
    /**
     * Id of the played item; without extras it stays empty and requests carry an empty id.
     */
    private String playid = "";
    /**
     * 1-based number of the comment page last requested; pullToLoadData sets it to 1 and
     * loadMoreData raises it before asking.
     */
    private int index = 1;
    /**
     * Page size; a reply with fewer comments than this turns load-more off.
     */
    private int size = 10;
    /**
     * Last parsed detail, null until getLiveInfo answers; sendLike and the upvote reply check it
     * before use.
     */
    private LiveDetailMDL detail;
    /**
     * Backing list shared with the adapter, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    private List<CommentMDL> comments = new ArrayList<CommentMDL>();
    private AllCommentAdapter adapter;
    private TextView tvLiveTitle, tvDescription, tvPlayCount, tvCommentCount, tvPraised;
    private ImageView ivPraise;
    private EditText et_write_comment;

    @Override
    protected void initViewData() {
        Bundle bundle = getIntent().getExtras();
        String title = bundle == null ? "" : bundle.getString("title", "");
        String url = bundle == null ? "" : bundle.getString("url", "");
        playid = bundle == null ? "" : bundle.getString("playid", "");
        setTitle(title);
        // The player cannot be set up without a url, so the screen closes; the return stops the
        // header, adapter and comment bar from being built.
        if (TextUtils.isEmpty(url)) {
            showShortToast("播放地址为空");
            finish();
            return;
        }
        View header = LayoutInflater.from(this).inflate(R.layout.view_live_detail, null);
        tvLiveTitle = header.findViewById(R.id.tvLiveTitle);
        tvDescription = header.findViewById(R.id.tvDescription);
        tvPlayCount = header.findViewById(R.id.tvPlayCount);
        tvCommentCount = header.findViewById(R.id.tvCommentCount);
        tvPraised = header.findViewById(R.id.tvPraised);
        ivPraise = header.findViewById(R.id.ivPraise);
        header.findViewById(R.id.llPraise).setOnClickListener(v -> sendLike());
        JZVideoPlayerStandard player = header.findViewById(R.id.jz_player);
        player.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, title);
        lv_load_more.addHeaderView(header);

        adapter = new AllCommentAdapter(this, comments);
        // A like on a comment row is sent at once; a plain tap and "more" open the comment with no
        // reply target, and a tap on a reply targets that reply's author.
        adapter.onCommentItemListener = new AllCommentAdapter.OnCommentItemListener() {
            @Override
            public void sendlike(String uuid) {
                // handleJsonData has no branch for this tag, so a successful upvote does not
                // reload the comment list.
                doRequest(UserWS.upvoteComment, UserWS.upvoteCommentParams(LIVE, CurrApplication.userMDL.useruuid, uuid),
                        UserWS.upvoteComment);
            }

            @Override
            public void commentitemclick(int position) {
                openComment(position, "", "");
            }

            @Override
            public void relayitemclick(String tonick, String toreplyuuid, int position) {
                openComment(position, tonick, toreplyuuid);
            }

            @Override
            public void showMore(int position) {
                openComment(position, "", "");
            }
        };
        lv_load_more.setAdapter(adapter);

        View bottom = LayoutInflater.from(this).inflate(R.layout.bottom_allcomment, null);
        et_write_comment = bottom.findViewById(R.id.et_write_comment);
        bottom.findViewById(R.id.btn_comment).setOnClickListener(v -> sendComment());
        flBottom.addView(bottom);
    }

    /** Replies go to the comment at position, to its author unless a reply's author is given. */
    private void openComment(int position, String nickname, String cUserid) {
        Bundle bundle = new Bundle();
        // position indexes the same comments list the adapter shows, so it must be in range for
        // that list.
        bundle.putSerializable("mdl", comments.get(position));
        bundle.putString("businessid", playid);
        bundle.putString("businesstype", LIVE);
        bundle.putString("nickname", nickname);
        bundle.putString("cUserid", cUserid);
        openActivity(CommentDetailActivity.class, bundle);
    }

    /**
     * Gives an empty id to a guest, so reading the detail and comments works without a login.
     */
    private String useruuid() {
        return CurrApplication.userMDL == null ? "" : CurrApplication.userMDL.useruuid;
    }

    /**
     * A guest gets the login dialog; a logged-in user can like only after the detail has loaded
     * and while islike is not "1", so repeat taps send no request.
     */
    private void sendLike() {
        if (CurrApplication.userMDL == null) {
            showLoginDialog();
        } else if (detail != null && !"1".equals(detail.islike)) {
            doRequest(UserWS.upvoteBusiness, UserWS.upvoteBusinessParams(LIVE, useruuid(), playid), UserWS.upvoteBusiness);
        }
    }

    /**
     * Checks run in order: empty text after trim only shows a toast, then a guest gets the login
     * dialog, otherwise the comment is posted with the last three arguments empty.
     */
    private void sendComment() {
        String content = et_write_comment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showShortToast("请填写评论内容");
        } else if (CurrApplication.userMDL == null) {
            showLoginDialog();
        } else {
            doRequest(UserWS.comment, UserWS.commentParams(LIVE, useruuid(), playid, content, "", "", ""), UserWS.comment);
        }
    }

    /**
     * Needs detail to be non-null and the header views bound; callers check detail first. Example:
     * praised 12 with islike "1" shows "12" and the upvoted icon.
     */
    private void showDetail() {
        tvLiveTitle.setText(detail.title);
        tvDescription.setText(detail.description);
        tvPlayCount.setText("播放 " + detail.playcount);
        tvCommentCount.setText("评论 " + detail.commentcount);
        tvPraised.setText(detail.praised + "");
        ivPraise.setImageResource("1".equals(detail.islike) ? R.mipmap.ic_event_upvote : R.mipmap.ic_fmdetail_unpraised);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from a reply or a login shows the new comments and like state; the first
        // load is the pull layout's own.
        pullToLoadData();
    }

    /**
     * Both requests go out together; each reply goes to its own tag branch, so the order in which
     * they arrive does not matter.
     */
    @Override
    public void pullToLoadData() {
        index = 1;
        doRequest(LiveWS.getLiveInfo, LiveWS.getLiveInfoParams(playid, useruuid()), LiveWS.getLiveInfo);
        doRequest(UserWS.getComment, UserWS.getCommentParams(LIVE, useruuid(), playid, index + "", size + ""), UserWS.getComment);
    }

    /**
     * Raises index before the request, so the reply is added to the list rather than replacing it.
     * Example: after page 1 this asks for page 2 with size 10.
     */
    @Override
    protected void loadMoreData() {
        index++;
        doRequest(UserWS.getComment, UserWS.getCommentParams(LIVE, useruuid(), playid, index + "", size + ""), UserWS.getComment);
    }

    @Override
    protected void handleJsonData(JSONObject jsonObject, String tag) {
        if (LiveWS.getLiveInfo.equals(tag)) {
            detail = FastJsonUtils.parseDataObjectJSON(jsonObject, LiveDetailMDL.class);
            if (detail != null) {
                showDetail();
            }
        } else if (UserWS.getComment.equals(tag)) {
            List<CommentMDL> page = FastJsonUtils.parseDataArrayJSON(jsonObject, CommentMDL.class);
            // Page 1 replaces the list and later pages add to it; on page 1 the list is cleared
            // even when the page is null.
            if (index == 1) {
                comments.clear();
            }
            if (page != null) {
                comments.addAll(page);
            }
            adapter.notifyDataSetChanged();
            // A full page may have more behind it, while a short or null page ends paging.
            // Example: 7 comments on page 2 with size 10 turns load-more off.
            lv_load_more.setCanLoadMore(page != null && page.size() >= size);
            lv_load_more.setLoadComplete();
        } else if (UserWS.upvoteBusiness.equals(tag) && detail != null) {
            detail.islike = "1";
            detail.praised++;
            showDetail();
        } else if (UserWS.comment.equals(tag)) {
            showMsgToast(jsonObject);
            et_write_comment.setText("");
            pullToLoadData();
        }
    }

    @Override
    protected void jsonStatuFail(JSONObject jsonObject, String tag) {
        if (UserWS.getComment.equals(tag)) {
            super.jsonStatuFail(jsonObject, tag);
        } else {
            showErrorToast(jsonObject);
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle the press first, for example to leave full screen; the screen
        // closes only when the player did not take it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Releasing every video here stops playback whenever the screen leaves the foreground,
        // including when CommentDetailActivity opens over it.
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
