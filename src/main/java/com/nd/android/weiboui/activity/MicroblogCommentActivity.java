/*
 * Lets the user write a comment or a reply on a post, with emotions, @ mentions and topics, and
 * sends it after validation. onCreate reads the post from the intent and finishes at once when it
 * is missing; otherwise it wires up views, listeners and the initial text, where a saved draft
 * replaces any text passed in. Leaving via back or up saves the trimmed text as a draft keyed by
 * the post ID and, for replies, the comment ID, while a successful hand-off deletes that draft.
 * The send button runs SendCommentTask, which snapshots the text, validates it off the UI thread,
 * then either hands the post parameters back to the caller or starts the post service.
 */
package com.nd.android.weiboui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nd.android.sdp.im.common.emotion.library.IEmotionEventV2;
import com.nd.android.sdp.im.common.emotion.library.view.EmotionAppcompatEditText;
import com.nd.android.sdp.im.common.emotion.library.view.EmotionView;
import com.nd.android.weibo.bean.user.MicroblogScope;
import com.nd.android.weiboui.R;
import com.nd.android.weiboui.bean.MicroblogInfoExt;
import com.nd.android.weiboui.bean.PostParam;
import com.nd.android.weiboui.business.DraftManager;
import com.nd.android.weiboui.business.analyze.EventStatistics;
import com.nd.android.weiboui.filter.CustomCommentFilter;
import com.nd.android.weiboui.task.WbAsyncTask;
import com.nd.android.weiboui.utils.common.InputMethodUtils;
import com.nd.android.weiboui.utils.common.NetWorkUtils;
import com.nd.android.weiboui.utils.common.ToastUtils;
import com.nd.android.weiboui.utils.weibo.WeiboActivityUtils;
import com.nd.android.weiboui.utils.weibo.WeiboLogTool;
import com.nd.android.weiboui.utils.weibo.WeiboUtil;
import com.nd.weibo.GlobalSetting;

import utils.ContentUtils;
import utils.at.WbAtView;

/**
 * 微博评论
 *
 */
public class MicroblogCommentActivity extends WeiboBaseActivity implements View.OnClickListener {

	private static final String TAG = "MicroblogCommentActivity";

	/** 最大评论字数 */
	private static final int MAX_SIZE_OF_COMMENT = 140;
	/** 转换后发送的最大字数 */
	private static final int MAX_POST_SIZE_OF_COMMENT = 255;
	/** @某人的请求码 */
	private static final int REQUEST_AT_FRIEND = 1;
	/** 添加话题请求码 */
	private static final int REQUEST_SELECT_TOPIC = 16;

	/** 正文内容编辑框 */
	private EmotionAppcompatEditText mEdtContent;

	/** 正文字数 */
	private TextView mTvWordLength;

	/** 表情容器 */
	private View mSmileViewContainer;
	/** 表情 */
	private EmotionView mSmileyView;
	/** AT管理类 */
	private WbAtView mWbAtView;

	/** 微博ID */
	private String mMicroblogId;
	/** 微博发布者ID */
	private long mMicroblogOwnerId;
	/** 微博权限 */
	private MicroblogScope mScope;
	/** 要回复的对象ID */
	private String mCommentId;
	/** 回复的内容 */
	private String mContent;

	/** 发送评论任务 */
	private SendCommentTask sendTask;

	/**
	 * Set from the "isFromOutside" extra. When true, the finished comment is returned to the
	 * caller in the result instead of being posted from here.
	 */
	private boolean mIsFromDetail = false;

	/** 触屏事件回调 */
	private WeiboUtil.OnTouchCallback mOnTouchCallback = new WeiboUtil.OnTouchCallback() {

		// Touching the content area closes the keyboard and forces the emotion panel shut.
		@Override
		public void onTouch() {
			InputMethodUtils.hideSoftInput(MicroblogCommentActivity.this, mEdtContent);
			toggleSmileView(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_activtiy_edit);

		Intent intent = getIntent();

		MicroblogInfoExt mblog = (MicroblogInfoExt) intent
				.getSerializableExtra("topicinfo");
		// Without a post there is nothing to comment on, so no view is initialized; onDestroy
		// checks for this case.
		if (mblog == null) {
			WeiboLogTool.e(TAG, "微博为null不能评论");
			finish();
		} else {

			this.mMicroblogId = mblog.getId();// 微博ID
			this.mMicroblogOwnerId = mblog.getUid();// 微博发布者ID
			this.mScope = mblog.createMicroblogScope();

			this.mContent = intent.getStringExtra("comment");
			this.mCommentId = intent.getStringExtra("comment_id");
			mIsFromDetail = intent.getBooleanExtra("isFromOutside", false);
			initComponent();
			initEvent();
			initData();
		}
	}

	private void initComponent() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.weibo_post_new_comment);

		mEdtContent = (EmotionAppcompatEditText) findViewById(R.id.content);
		mEdtContent.addTextChangedListener(new WordCountWatcher());

        // Replaces any earlier input filters on the editor with this single comment filter, built
        // with the editor's text size.
        CustomCommentFilter editfilter = new CustomCommentFilter(MicroblogCommentActivity.this, mEdtContent.getTextSize());
        mEdtContent.setFilters(new InputFilter[] { editfilter });

		mTvWordLength = (TextView) findViewById(R.id.word_length);

		// Comments here cannot carry photos, so the photo button from the shared edit layout is
		// hidden.
		findViewById(R.id.ibPhoto).setVisibility(View.GONE);

		mSmileViewContainer = findViewById(R.id.rlBottomExt);
		mSmileyView = (EmotionView) findViewById(R.id.emotionView);
		mSmileyView.init(6, new IEmotionEventV2() {
			@Override
			public void onEmotionSend(String s, int i, int i1, long l) {

			}
		},mEdtContent);

		mWbAtView = new WbAtView(this, mEdtContent);

		mEdtContent.requestFocus();
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuItem sendConfirm = menu.add(0, 1, 100, R.string.weibo_send);
		sendConfirm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		sendConfirm.setIcon(R.drawable.general_top_icon_confirm);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			InputMethodUtils.hideSoftInput(this, mEdtContent);
			EventStatistics.onEventValue(this, "microblog_comment_microblog");
			if (GlobalSetting.isGuestMode()) {
				WeiboActivityUtils.handleGuestClick(this);
			} else {
				// A new task is created only when none is running, so repeated taps on send while
				// one is in progress are ignored.
				if (sendTask == null || sendTask.getStatus() != AsyncTask.Status.RUNNING) {
					sendTask = new SendCommentTask(this, R.string.weibo_wait);
			        WbAsyncTask.executeOnExecutor(sendTask, new Void[0]);
				}
			}
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		performBack();
		return true;
	}

	private void initEvent() {
		mEdtContent.setOnClickListener(this);
		findViewById(R.id.ibAt).setOnClickListener(this);
		findViewById(R.id.ibFace).setOnClickListener(this);
		findViewById(R.id.ibTopic).setOnClickListener(this);
		findViewById(R.id.svContent).setOnTouchListener(
				new WeiboUtil.ShowInputTouchListener(this, mEdtContent,
						mSmileyView, mOnTouchCallback));
	}

	private void initData() {
		handleDraftGet();

		// With no text, the counter shows the full 140 limit. Otherwise the text is rendered with
		// emotion images and @ formatting, the cursor goes to the end, and the counter is computed
		// from that text.
		if(TextUtils.isEmpty(mContent)) {
			mEdtContent.setHint(R.string.weibo_input_comment_content);
			mTvWordLength.setText(String.valueOf(MAX_SIZE_OF_COMMENT));
		} else {
			mEdtContent.setText(WeiboUtil.resolveSmiley(mContent, (int)mEdtContent.getTextSize()));
			WbAtView.formatAtText(this, mEdtContent.getEditableText(), (int)mEdtContent.getTextSize());
			mEdtContent.setSelection(mContent.length());

			WeiboUtil.judgeLengthIsOutOfRang(this, mContent, MAX_SIZE_OF_COMMENT, Color.BLACK, Color.RED, 
					R.string.weibo_words_limit, mTvWordLength);
		}
		// This is only a warning: the editor stays usable, and the network is checked again when
		// sending.
		if (!NetWorkUtils.judgeNetWorkStatus(this)) {
			ToastUtils.display(this, R.string.weibo_net_warn_no_network);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		// The keyboard is raised on resume unless the emotion view is showing, so the two do not
		// compete for the bottom of the screen.
		if (mSmileyView == null || mSmileyView.getVisibility() != View.VISIBLE) {
			InputMethodUtils.showSoftInputMethod(this, mEdtContent);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored text comes back as plain characters, so it is rendered again to rebuild the
		// emotion images and @ formatting.
		mContent = mEdtContent.getText().toString();
		mEdtContent.setText(WeiboUtil.resolveSmiley(mContent, (int)mEdtContent.getTextSize()));
		WbAtView.formatAtText(this, mEdtContent.getEditableText(), (int)mEdtContent.getTextSize());
		mEdtContent.requestFocus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibAt) {
			WeiboActivityUtils.startAtChooseActivityForResult(this, REQUEST_AT_FRIEND);
		} else if (id == R.id.content) {
			toggleSmileView(true);
		} else if (id == R.id.ibFace) {
			toggleSmileView(false);
		} else if (id == R.id.ibTopic) {
			WeiboActivityUtils.toSelectTopicActivity(this, REQUEST_SELECT_TOPIC);
		}

	}

	/**
	 * 获取草稿内容
	 */
	private void handleDraftGet() {
		// A non-empty draft for the same key overrides the "comment" extra read in onCreate.
		String key = getCommentDraftId();
		String draft = DraftManager.getCommentDraftById(key);
		if (!TextUtils.isEmpty(draft)) {
			mContent = draft;
		}
	}

	/**
	 * 保存草稿信息
	 */
	private void handleDraftSave() {
		// Text that is empty after trimming deletes the draft instead of storing blank content.
		if (mEdtContent != null && !TextUtils.isEmpty(mEdtContent.getText().toString().trim())) {
			String key = getCommentDraftId();
			DraftManager.setCommentDraft(key, mEdtContent.getText().toString().trim());
		} else {
			handleDraftDelete();
		}
	}

	/**
	 * 删除当前草稿
	 */
	private void handleDraftDelete() {
		String key = getCommentDraftId();
		DraftManager.removeCommentDraft(key);
	}

	/**
	 * 取得评论草稿ID
	 * @return 草稿ID
	 */
	private String getCommentDraftId() {
		// A reply and a plain comment on the same post use different keys, so their drafts do not
		// overwrite each other.
		return TextUtils.isEmpty(mCommentId) ? 
				DraftManager.getCommentDraftId(mMicroblogId) :
					DraftManager.getCommentResDraftId(mMicroblogId, mCommentId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or empty results are ignored for both request codes.
		if (resultCode == RESULT_CANCELED || data == null) {
			return;
		}

		if (requestCode == REQUEST_AT_FRIEND) {
			WeiboUtil.receiveAtUser(this, data, mEdtContent);
		} else if (requestCode == REQUEST_SELECT_TOPIC) {
			String topic = data.getStringExtra("content");
			// The chosen topic text is inserted at the cursor position.
			mEdtContent.getText().insert(mEdtContent.getSelectionStart(),topic);
		}
	}

	@Override
	protected void onDestroy() {
		// 微博为null时未初始化即结束
		if (mWbAtView != null) {
			mWbAtView.release();
		}
		super.onDestroy();
	}

	/**
	 * 暂停时关闭表情
	 */
	@Override
	protected void onPause() {
		super.onPause();
		toggleSmileView(true);
	}

	/**
	 * 切换表情显示
	 * @param bForceClose true表示强制关闭表情view,false表示根据表情容器当前是否显示来切换表情view,
	 * 如果为false则在关闭表情view时强制显示输入法
	 */
	private void toggleSmileView(boolean bForceClose) {
		// Passing true only hides the panel. Passing false toggles it, raising the keyboard when
		// closing and collapsing it when opening; for example, tapping the face button while the
		// panel is hidden opens it and hides the keyboard.
		if (bForceClose || mSmileViewContainer.getVisibility() == View.VISIBLE) {
			mSmileViewContainer.setVisibility(View.GONE);
			if(!bForceClose) {
				InputMethodUtils.showSoftInputMethod(this, mEdtContent);
			}
		} else {
			mSmileViewContainer.setVisibility(View.VISIBLE);
			mSmileyView.setVisibility(View.VISIBLE);
			InputMethodUtils.collapseSoftInputMethod(this, mEdtContent.getWindowToken());
		}
	}

	/**
	 * 点击后退
	 */
	public void performBack() {

		InputMethodUtils.hideSoftInput(this, mEdtContent);
		handleDraftSave();
		finish();
	}

	/**
	 * 按下回退键
	 */
	@Override
	public void onBackPressed() {
		performBack();
	}

	/**
	 * 输入字数统计
	 */
	private class WordCountWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Recomputes the counter against the 140 limit after every edit.
			WeiboUtil.judgeLengthIsOutOfRang(MicroblogCommentActivity.this, s.toString(), MAX_SIZE_OF_COMMENT, Color.BLACK, Color.RED, 
					R.string.weibo_words_limit, mTvWordLength);
		}

	}

	/**
	 * 发送评论任务
	 */
	private class SendCommentTask extends WbAsyncTask<Void, Void, Integer> {

		private String content;

		public SendCommentTask(Context context, int resid) {
			super(context,resid);
		}

		@Override
		protected Integer doInBackground(Void... params) {

			return validateContent(params);
		}
		
		@Override
		protected void onPostExecute(Integer result) {		

			handleResult(result);
		}
		
		/**
		 * Calls the base onPostExecute here, since the override above does not. A result of 0
		 * means the content passed validation; any other value is an error code.
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);

			if(result == 0) {
				sendComment();
			} else {
				showErrorToast(result);
			}
		}

		protected void sendComment() {
			PostParam param = new PostParam();
			param.setScope(mScope);
			// Post type 2 is the value this screen uses for comments.
			param.setPostType(2);
			param.setContent(content);
			param.setMicroblogId(mMicroblogId);
			param.setMicroblogUserId(mMicroblogOwnerId);
			param.setLocalCreateAt(System.currentTimeMillis());
			
			boolean isNetWorkOk = NetWorkUtils.judgeNetWorkStatus(mContext);
			//从微博详情页过来的按发送会返回数据到详情页
			if (mIsFromDetail) {
				// The caller receives the parameters and the network state in the result intent,
				// even when offline. In this branch the draft is deleted and the activity closes
				// either way.
				param.setIsNeedCommentBroadcast(true);
				Intent intent = new Intent();
				intent.putExtra("postParam", param);
				intent.putExtra("can_send", isNetWorkOk);
				setResult(RESULT_OK, intent);
			} else { //从其他页面跳转过来的不需要发送结果
				// When offline with no caller to hand off to, sending stops here: the activity
				// stays open and the draft is kept.
				if (!isNetWorkOk) {
					ToastUtils.display(mContext, R.string.weibo_net_warn_no_network);
					return;
				}
				param.setIsNeedCommentBroadcast(false);
				WeiboActivityUtils.startPostService(mContext, param, null);
			}
			
			
			// Reached only after the comment was handed off, so the draft is no longer needed.
			handleDraftDelete();
			finish();

		}

		protected void showErrorToast(int result) {
			switch (result) {
			case 1:
				ToastUtils.display(mContext, R.string.weibo_comment_content_not_null);
			break;
			case 2:
				ToastUtils.display(mContext, 
						String.format(getResources().getString(R.string.weibo_content_max), MicroblogCommentActivity.MAX_SIZE_OF_COMMENT));
			break;
			case 3:
				ToastUtils.display(mContext,
						String.format(getResources().getString(R.string.weibo_content_max), MicroblogCommentActivity.MAX_SIZE_OF_COMMENT));
				// Code 3 writes the formatted content back into the editor so the user sees the
				// text that was measured.
				mEdtContent.setText(content);
				WbAtView.formatAtText(MicroblogCommentActivity.this, mEdtContent.getEditableText(), (int)mEdtContent.getTextSize());
			break;
			default:
			break;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The text is read here on the UI thread, because doInBackground must not touch the
			// editor view.
			this.content = mEdtContent.getEditableText().toString();

		}

		/**
		 * Returns 1 for empty or whitespace-only text, 2 when the first word-count value exceeds
		 * 140, 3 when the text after formatPostContent exceeds 255, and 0 otherwise. For example,
		 * a 120-count text that grows to 300 when formatted gives 3. The formatted text replaces
		 * content, so sendComment posts the formatted version.
		 */
		protected Integer validateContent(Void... params) {
			float[] result = WeiboUtil.getWordCount(content, false);
			if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
				return 1;
			} else if (result[0] > MAX_SIZE_OF_COMMENT) {
				return 2;
			} else {
				content = ContentUtils.formatPostContent(content);
				result = WeiboUtil.getWordCount(content, false);
				if (result[0] > MAX_POST_SIZE_OF_COMMENT) {
	                return 3;
	            }
				return 0;
			}
		}

	}

}
