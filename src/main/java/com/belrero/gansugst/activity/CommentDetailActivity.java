/*
 * Shows one comment, passed in as the serializable "mdl" extra, in a list and lets the user reply
 * to it or to one of its replies from a bottom input bar. onCreate reads the extras first, because
 * assignViews builds the adapter over the comments list and addView builds the hint from nickname.
 * Adapter callbacks set nickname and cUserid, and sendComment reads them to pick who the reply
 * goes to. Replies and upvotes go out through doRequest, and OnHttpTaskComplete tells their
 * responses apart by URL.
 */
package com.belrero.gansugst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.R;
import com.belrero.gansugst.adapter.CommonCommentAdapter;
import com.belrero.gansugst.common.BaseActivity;
import com.belrero.gansugst.common.CurrApplication;
import com.belrero.gansugst.commonenum.BusinessTypeEnum;
import com.belrero.gansugst.model.CommentMDL;
import com.belrero.gansugst.webservice.UserWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情页面
 */
public class CommentDetailActivity extends BaseActivity {
	/**
	 * Set from the extras only when non-empty, so a missing extra leaves "". Both values are sent
	 * with every reply.
	 */
	private String businessid = "";
	private String businesstype = "";
	private String useruuid = "";

	private ListView lvItems;
	private FrameLayout flBottom;

	/**
	 * Every reply sends this comment's commentid as scommentid, even when it answers a
	 * second-level reply.
	 */
	private CommentMDL item = null;
	private List<CommentMDL> comments = null;
	private CommonCommentAdapter adapter;

	private EditText et_write_comment;
	private Button btn_comment;
	private LinearLayout ll_method_bottom;

	/**
	 * Used in the input hint, and sent as the reply target's nickname when cUserid is set.
	 */
	private String nickname = "";
	// 被评论用户
	private String cUserid = "";

	// 评论点赞
	private void sendlike2(String commentid) {
		// The upvote uses the 在路上 type code rather than the businesstype extra. OnHttpTaskComplete
		// matches the upvoteComment URL to show the success toast.
		doRequest(
				UserWS.upvoteComment,
				UserWS.upvoteCommentParams(BusinessTypeEnum.在路上.getCode(),
						CurrApplication.userMDL.useruuid, commentid),
				UserWS.upvoteComment);
	}

	// 添加底部布局
	private void addView() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vBottom = mInflater.inflate(R.layout.bottom_allcomment, null);

		et_write_comment = (EditText) vBottom.findViewById(R.id.et_write_comment);
		btn_comment = (Button) vBottom.findViewById(R.id.btn_comment);
		ll_method_bottom = (LinearLayout) vBottom.findViewById(R.id.ll_method_bottom);

		flBottom.setVisibility(View.VISIBLE);
		flBottom.addView(vBottom);

		// The nickname extra wins. The comment author's nickname is used only when that extra was
		// empty.
		if (TextUtils.isEmpty(nickname)) {
			if (item != null && !TextUtils.isEmpty(item.nickname)) {
				nickname = item.nickname;
			}
		}
		et_write_comment.setHint("回复" + nickname + ":");

		et_write_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button shows only while the field has text. The visibility checks start
				// a transition only on a real change, not on every keystroke.
				if (!TextUtils.isEmpty(et_write_comment.getText())) {
					if (btn_comment.getVisibility() == View.GONE) {
						TransitionManager.beginDelayedTransition(ll_method_bottom);
						btn_comment.setVisibility(View.VISIBLE);
					}
				} else {
					if (btn_comment.getVisibility() == View.VISIBLE) {
						TransitionManager.beginDelayedTransition(ll_method_bottom);
						btn_comment.setVisibility(View.GONE);
					}
				}
			}
		});

		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	// 发表评论
	private void sendComment() {
		// Trimming makes input that is only whitespace count as empty.
		String content = et_write_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showShortToast("请填写评论内容");
			return;
		}
		if (CurrApplication.getInstance().userMDL != null) {
			useruuid = CurrApplication.userMDL.useruuid;

			// With no cUserid, the reply goes to the comment's author. Otherwise it goes to the
			// reply chosen in the list, with nickname or "" as its name.
			if (TextUtils.isEmpty(cUserid)) {
				// 回复该评论的发表人
				comment(useruuid, businessid, content, item.useruuid,
						item.nickname, item.commentid);
			} else {
				// 回复评论
				if (!TextUtils.isEmpty(nickname)) {
					comment(useruuid, businessid, content, cUserid, nickname,
							item.commentid);
				} else {
					comment(useruuid, businessid, content, cUserid, "",
							item.commentid);
				}
			}
		}
	}

	// 初始化视图
	private void assignViews() {
		lvItems = (ListView) findViewById(R.id.lvList);
		flBottom = (FrameLayout) findViewById(R.id.flBottom);

		// The adapter takes the same comments list, so changes to it, such as showmore, show up
		// after notifyDataSetChanged.
		adapter = new CommonCommentAdapter(this, comments,
				new CommonCommentAdapter.OnCommentItemListener() {
					@Override
					public void sendlike(String commentid) {
						sendlike2(commentid);
					}

					@Override
					public void showMore(int position) {
						// Only a position inside the list is acted on, so an out-of-range callback
						// is ignored.
						if (comments != null && comments.size() > position
								&& position >= 0) {
							comments.get(position).showmore = true;
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void commentitemclick(int position) {
						// 直接回复一级评论
						cUserid = "";
						// Clearing cUserid makes the next send go back to the comment's author.
						if (item != null
								&& !TextUtils.isEmpty(item.nickname)) {
							nickname = item.nickname;
						} else {
							nickname = "";
						}
						et_write_comment.setHint("回复" + nickname + ":");
					}

					@Override
					public void relayitemclick(String nickname,
							String b_useruuid,
							int position) {
						// 回复二级评论
						if (!TextUtils.isEmpty(nickname)) {
							// The nickname parameter hides the field. The field is only replaced
							// when the parameter is non-empty, but the hint uses the parameter.
							CommentDetailActivity.this.nickname = nickname;
						}
						cUserid = b_useruuid;
						et_write_comment.setHint("回复" + nickname + ":");
					}
				});
		lvItems.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_list);
		setTitle("评论");
		// The list is created before the extras are read, because item is added to it and
		// assignViews hands it to the adapter.
		comments = new ArrayList<CommentMDL>();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (!TextUtils.isEmpty(bundle.getString("businessid"))) {
					businessid = bundle.getString("businessid");
				}
				if (!TextUtils.isEmpty(bundle.getString("businesstype"))) {
					businesstype = bundle.getString("businesstype");
				}
				if (!TextUtils.isEmpty(bundle.getString("nickname"))) {
					nickname = bundle.getString("nickname");
				}
				if (!TextUtils.isEmpty(bundle.getString("cUserid"))) {
					cUserid = bundle.getString("cUserid");
				}
				// With no "mdl" extra there is nothing to reply to, so the activity shows a toast
				// and finishes.
				item = (CommentMDL) bundle.getSerializable("mdl");
				if (item == null) {
					showShortToast("无法对该评论进行评论");
					finish();
				} else {
					// showtop is cleared on the copy shown here before it becomes the only list
					// entry.
					item.showtop = false;
					comments.add(item);
				}
			}
		} else {
			showShortToast("无法对该评论进行评论");
			finish();
		}

		assignViews();
		initData();
		addView();
	}

	private void initData() {

	}

	// 发表评论
	private void comment(String uuid, String businessid,
			String content, String r_useruuid, String r_nickname, String scommentid) {
		// The loading dialog is ended in OnHttpTaskComplete when the comment request returns.
		DialogHelper.showLoading(this, "");
		doRequest(
				UserWS.comment,
				UserWS.commentParams(businesstype, uuid, businessid, content,
						r_useruuid, r_nickname, scommentid),
				UserWS.comment);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no logged-in user, a login prompt is shown. Otherwise the current user's uuid is
		// refreshed.
		if (CurrApplication.getInstance().userMDL == null) {
			showLoginDialog();
		} else {
			useruuid = CurrApplication.userMDL.useruuid;
		}
	}

	@Override
	public void OnHttpTaskComplete(String data, String url) {
		super.OnHttpTaskComplete(data, url);
		JSONObject jobj = JSON.parseObject(data);
		// Responses whose status check fails get an error toast here.
		if (FastJsonUtils.getJsonStatuByInt(jobj)) {
			// A successful reply ends the loading dialog, shows the server's message and closes
			// the page. A success on any unmatched URL is reported with showErrorToast.
			if (url.equals(UserWS.comment)) {
				DialogHelper.endLoading();
				showMsgToast(jobj);
				finish();
			} else if (UserWS.upvoteComment.equals(url)) {
				showShortToast("点赞成功");
			} else {
				showErrorToast(jobj);
			}
		} else {
			// Only comment() opens the loading dialog, so only a failed comment request needs to
			// end it.
			if (UserWS.comment.equals(url)) {
				DialogHelper.endLoading();
			}
			showErrorToast(jobj);
		}
	}
}
