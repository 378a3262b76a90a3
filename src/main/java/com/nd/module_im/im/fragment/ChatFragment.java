/*
 * Runs one chat screen. It loads a conversation's history page by page into mSdpMessages, shows it
 * in a RecyclerView through SDPMessageAdapter, and keeps the list in step with the SDK as messages
 * are sent, received, recalled, deleted or change status. Content from the bottom bar, activity
 * results and repost arguments ends in sendMessage, which adds it to the Conversation. The
 * conversation's observer then pushes each change into one of two ReplaySubjects, whose
 * main-thread subscribers edit mSdpMessages and notify the adapter. Adapter positions are list
 * index plus one, with position 0 being the load-more progress item.
 */
package com.nd.module_im.im.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nd.android.sdp.common.photopicker.PreviewActivity;
import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.android.sdp.common.photopicker.utils.Utils;
import com.nd.android.social.mediaRecorder.bean.VideoInfo;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.appFactoryComponent.IMComponent;
import com.nd.module_im.common.fragment.BaseIMFragment;
import com.nd.module_im.common.helper.AudioPlayInfo;
import com.nd.module_im.common.helper.MultiAudioPlayerHelper;
import com.nd.module_im.common.helper.aop.EventAspect;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.TimeUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.common.utils.Util;
import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.im.adapter.SDPMessageAdapter;
import com.nd.module_im.im.util.ChatForwardMessageManager;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.module_im.im.util.Font2StringUtil;
import com.nd.module_im.im.util.MessageUtils;
import com.nd.module_im.im.util.MotionEventManager;
import com.nd.module_im.im.util.PhotoViewExtraDownloader;
import com.nd.module_im.im.util.ThemeUtils;
import com.nd.module_im.im.widget.ResizeRelativeLayout;
import com.nd.module_im.im.widget.SnappingLinearLayoutManager;
import com.nd.module_im.im.widget.chat_bottom.ChatBottomView;
import com.nd.module_im.im.widget.chat_listitem.ChatItemView_Audio;
import com.nd.module_im.im.widget.lift.Lift;
import com.nd.module_im.im.widget.lift.PetalInfo;
import com.nd.module_im.im.widget.lift.PetalInfoFactory;
import com.nd.module_im.im.widget.popView.ChatPopNewMessage;
import com.nd.module_im.notification.IMNotificationManager;
import com.nd.module_im.viewInterface.chat.bottomMenu.ChatBottomFunctionFactory;
import com.nd.module_im.viewInterface.chat.longClick.MessageRecallProcessor;
import com.nd.module_im.viewInterface.chat.topMenu.IChatTopMenu;
import com.nd.sdp.android.common.res.FontPref;
import com.nd.sdp.android.common.res.StyleUtils;
import com.nd.sdp.android.common.res.utils.CommonSkinUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nd.sdp.android.im.sdk.exception.IMException;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.conversation.NamedConversationInfo;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.enumConst.MessageStatus;
import nd.sdp.android.im.sdk.im.message.IAudioMessage;
import nd.sdp.android.im.sdk.im.message.IFileMessage;
import nd.sdp.android.im.sdk.im.message.IPictureMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.ITextMessage;
import nd.sdp.android.im.sdk.im.message.IVideoMessage;
import nd.sdp.android.im.sdk.im.message.MessageFactory;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbManager;
import nd.sdp.android.im.sdk.im.noDisturb.NoDisturbObserver;
import nd.sdp.android.im.sdk.im.observer.ISDPReceivedMessageObserver;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

public abstract class ChatFragment extends BaseIMFragment implements MultiAudioPlayerHelper.PlayListener,
        ChatItemView_Audio.OnAudioClick{

    /**
     * Argument and saved-state keys. The conversation id key is read from both the arguments and
     * saved state, and the forward result path copies incoming extras onto the contact and
     * conversation keys.
     */
    public static final String CHAT_CONVID = "conversationId";
    public static final String CHAT_CONTACT_ID = "contactId";
    public static final String CHAT_NAME = "name";
    public static final String CHAT_GID = "groupId";
    public static final String CHAT_TYPE = "chatType";

    /**
     * Key for an int in the arguments that decides how disposeRepost treats REPOST_DATA; when it
     * is absent, REPOST_TYPE_FORWARD is used.
     */
    public static final String REPOST_TYPE = "repost_type";
    /** 转发 */
    public static final int REPOST_TYPE_FORWARD = 0;
    /** 发送消息 */
    public static final int REPOST_TYPE_SEND = 1;
    /** 发送对象 */
    public static final int REPOST_TYPE_SEND_OBJECT = 2;

    /**
     * REPOST_DATA holds either one serialized message or a file path, depending on REPOST_TYPE;
     * REPOST_DATAS holds a list of serialized messages, each parsed and sent in turn.
     */
    public static final String REPOST_DATA = "repost_data";
    public static final String REPOST_DATAS = "repost_datas";
    /**
     * Content type string required alongside REPOST_DATA. For REPOST_TYPE_SEND it must equal one
     * of the three values below, taken from the SDK's ContentType, or nothing is sent.
     */
    public static final String REPOST_CONTENT_TYPE = "repost_content_type";
    public static final String REPOST_CONTENT_TYPE_AUDIO = ContentType.AUDIO.getStringValue();
    public static final String REPOST_CONTENT_TYPE_IMAGE = ContentType.PICTURE.getStringValue();
    public static final String REPOST_CONTENT_TYPE_FILE = ContentType.FILE.getStringValue();
    public static final String REPOST_FILE = "repost_file";

    /**
     * Request codes routed by onActivityResult. The camera result starts the preview with
     * REQUEST_CODE_LOCAL, so the confirmed photo comes back through the local picture branch.
     */
    public static final int REQUEST_CODE_CAMERA = 0x12;
    public static final int REQUEST_CODE_LOCAL = 0x13;
    public static final int REQUEST_CODE_SMALL_VEDIO = 0x14;
    public static final int REQUEST_CODE_MESSAGE_FORWARD = 0x19;
    public static final int REQUEST_CODE_NETDISK = 0x1a;
    public static final int REQUEST_CODE_COLLECTION = 0x1b;
    private static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Messages in display order. The same list object is handed to the adapter and to
     * MultiAudioPlayerHelper, so it must be changed in place and never reassigned. Each
     * single-item change is followed by an adapter notification at index + 1.
     */
    protected final List<ISDPMessage> mSdpMessages = new ArrayList<>();
    protected String mContactId;
    protected String toChatUsername;
    protected RecyclerView mRvMessages;
    protected ChatBottomView mBottomView;
    protected SDPMessageAdapter mAdapter;
    protected LinearLayoutManager mLayoutManager;
    protected TextView mTvTitle;
    /**
     * Stays null when the subclass gives no top menus; onOptionsItemSelected relies on that to
     * choose between the popup and the detail screen.
     */
    protected PopupWindow mTopMenu;
    protected Toolbar mToolbar;
    protected RelativeLayout mBtnSendFlower;
    protected boolean mShowRightTopSendFlowerBtn = false;
    @Nullable
    protected Conversation mConversation;
    /**
     * Unread count captured in afterInitConversation before the first page load marks the
     * conversation read; DefaultUnReadTipOperator uses it to place the new-message divider.
     */
    protected int mUnreadMessageAmount;
    protected TextView mTvTip;
    @Nullable
    protected TipOperator mTipOperator;
    /**
     * Held so that a new lookup or onFinish can cancel one in flight; set back to null when the
     * lookup completes or fails.
     */
    protected Subscription mGetNameSub;
    /**
     * The current page load. onGetMoreScrollListener starts another only once this one is
     * unsubscribed, which happens when it finishes.
     */
    public Subscription mMoreMessageSubscribe;
    /**
     * Receives incoming messages. It is created only in initSubscriber, so every publisher calls
     * initSubscriber before onNext.
     */
    @NonNull
    private ReplaySubject<MessageOperation> mPostDelayRefreshSubject;
    private Subscription mPostDelaySubscribe;
    /**
     * Carries send, status change, delete and recall operations one at a time, without buffering.
     */
    @NonNull
    private ReplaySubject<MessageOperation> mRealTimePublishSubject;
    private Subscription mRealTimeSubscribe;

    /**
     * Keys of time-divider buckets already labelled, formed as bucket type, a dash and the amount,
     * so each label appears once across all loaded pages.
     */
    private ArrayList<String> mTimeDividers = new ArrayList<>();
    /**
     * Indexed by the first value returned from TimeUtils.getTimeDivider: 0 for week, 1 for month,
     * 2 for year. The second value is the format argument.
     */
    private int[] mTimeDividerStringRes = new int[]{R.string.im_chat_time_week_ago, R.string.im_chat_time_month_ago, R.string.im_chat_time_year_ago};
    private ResizeRelativeLayout mRoot;
    private ListView mLvQuickReply;
    private RelativeLayout mRlContent;
    private ChatPopNewMessage tv_new_message;
    private Lift mLift;
    private int mOldFontStyleRes;
    private MultiAudioPlayerHelper mMultiAudioPlayerHelper;
    /**
     * True between a double touch and the following up event. While set, dispatchTouchEvent
     * consumes touches and the adapter is told it is zooming.
     */
    private boolean mIsOnZoom = false;
    private float mLastScale;
    //处理手势缩放事件
    private ChatZoomEventManager mChatMotionEventManager;
    private PhotoViewExtraDownloader mPhotoViewExtraDownloader;//附件下载

    /**
     * Set in onPause and cleared in onResume. It gates marking messages read on receive and
     * showing the forbidden-send notice.
     */
    private boolean mIsPause = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches inflate the same layout; only the non-birthday path wraps the inflater in
        // the normal module theme, so the birthday look comes from the host activity's own theme.
        // The cast relies on the activity implementing ChatUIInterface, which onAttach enforces.
        View rootView;
        if(((ChatUIInterface) getActivity()).needBirthdayTheme()) {
            rootView = inflater.inflate(R.layout.im_chat_activity_chat, container, false);
        }else {
            LayoutInflater commonSkinInflater = StyleUtils.getThemeInflater(getActivity(), R.style.im_chat_IMModuleTheme_Normal);
            rootView = commonSkinInflater.inflate(R.layout.im_chat_activity_chat, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // The order matters. initComponent wires the toolbar and tip operator, initView finds the
        // list and bottom bar, and initArguments then runs the subclass initConversation, which
        // uses those views. Bottom bar state is restored only when a conversation was obtained;
        // otherwise the activity is told of the error.
        super.onActivityCreated(savedInstanceState);
        mOldFontStyleRes = FontPref.getFontStyle();
        initComponent();
        initView();
        initArguments(savedInstanceState);
        initActivityEvent();

        if (mConversation == null) {
            ((ChatUIInterface)getActivity()).onChatError();
        } else if (savedInstanceState != null) {
            mBottomView.onRestoreInstanceState(savedInstanceState);
        }
    }

    @NonNull
    protected abstract ContactCacheType getContactCacheType();

    @Nullable
    protected List<IChatTopMenu> getTopMenus() {
        return new ArrayList<>();
    }

    /**
     * Builds a popup with one text item per top menu entry, each showing the entry's icon above
     * its name. A click runs the entry against the current conversation and dismisses the popup.
     * With no entries mTopMenu stays null, and the detail item opens the detail screen instead.
     */
    protected void initChatTopMenu() {
        List<IChatTopMenu> chatTopMenus = getTopMenus();
        if (chatTopMenus == null || chatTopMenus.isEmpty()) {
            return;
        }
        mTopMenu = new PopupWindow(getActivity());
        mTopMenu.setTouchable(true);
        mTopMenu.setOutsideTouchable(true);
        mTopMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mTopMenu.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));
        LinearLayout content = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.im_chat_top_menu_layout,mRoot, false);
        // The weight sum equals the number of entries, for example 3 for three entries.
        content.setWeightSum(chatTopMenus.size());
        content.setBackgroundColor(ContextCompat.getColor(getActivity(), R.drawable.im_chat_top_menu_bg));
        for (final IChatTopMenu item : chatTopMenus) {
            TextView textView = (TextView) StyleUtils.getThemeInflater(getActivity(), R.style.im_chat_IMModuleTheme)
                    .inflate(R.layout.im_chat_top_menu_item, content, false);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getICon(), 0, 0);
            textView.setText(item.getName(getActivity()));
            content.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick(getActivity(), mConversation);
                    mTopMenu.dismiss();
                }
            });

        }

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(param);

        mTopMenu.setFocusable(true);
        mTopMenu.setContentView(content);
        mTopMenu.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mTopMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void initArguments(Bundle savedInstanceState) {
        // Contact id, conversation id and display name come from the arguments. A conversation id
        // kept in saved state is used only when the arguments have none; onSaveInstanceState
        // writes that id from the arguments.
        mContactId = getArguments().getString(CHAT_CONTACT_ID);
        String conversationId = getArguments().getString(CHAT_CONVID);
        toChatUsername = getArguments().getString(CHAT_NAME);
        //恢复conversationId
        if (savedInstanceState != null && savedInstanceState.containsKey(CHAT_CONVID) &&
                TextUtils.isEmpty(conversationId)) {
            conversationId = savedInstanceState.getString(CHAT_CONVID);
        }

        initConversation(conversationId);
    }

    protected void initComponent() {
        tv_new_message = (ChatPopNewMessage) findViewById(R.id.tv_new_message);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mTvTitle = (TextView) mToolbar.findViewById(R.id.tvTitle);
        ((ChatUIInterface)getActivity()).setToolbar(mToolbar);
        mTipOperator = new DefaultUnReadTipOperator();
    }

    /**
     * Feeds touches to the zoom manager only when the message list has focus, which
     * TouchListenerDispatcher requests on every list touch. Returns true only while a zoom is
     * under way; every other path, including a caught exception, returns false. A down touch
     * outside the visible quick reply list closes it; otherwise a down touch outside an open
     * bottom menu closes the menu. An up touch inside the message list hides the soft keyboard.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if(mRvMessages.isFocused() && mChatMotionEventManager != null){
                mChatMotionEventManager.onTouched(ev);
                if (mIsOnZoom){
                    return true;
                }
            }
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            Rect rect = new Rect();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mLvQuickReply.getVisibility() == View.VISIBLE) {
                        mLvQuickReply.getGlobalVisibleRect(rect);
                        if (!rect.contains(x, y)) {
                            mBottomView.dismissPopQuickReply();
                        }
                    } else if (mBottomView.isMenuVisible()) {
                        mBottomView.getGlobalVisibleRect(rect);
                        if (!rect.contains(x, y)) {
                            mBottomView.dismiss();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mRvMessages.getGlobalVisibleRect(rect);
                    if (rect.contains(x, y)) {
                        ActivityUtil.hideSoftInput(getActivity());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a pipeline only if it does not exist or has ended, so it is cheap to call before
     * every publish. Incoming messages are collected in 300 ms windows, empty windows are dropped,
     * and each non-empty batch goes to doReceiveMessage on the main thread. If five seconds pass
     * without a non-empty batch, the timeout ends this pipeline with a TimeoutException, which is
     * not logged. The next received message then finds it unsubscribed and builds a fresh subject
     * and subscription.
     */
    private void initSubscriber() {
        if (mPostDelaySubscribe == null || mPostDelaySubscribe.isUnsubscribed()) {
            mPostDelayRefreshSubject = ReplaySubject.create();
            mPostDelaySubscribe = mPostDelayRefreshSubject
                    .buffer(300, TimeUnit.MILLISECONDS)
                    .filter(new Func1<List<MessageOperation>, Boolean>() {
                        @Override
                        public Boolean call(List<MessageOperation> messageOperations) {
                            return !messageOperations.isEmpty();
                        }
                    })
                    .timeout(5L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<MessageOperation>>() {
                        @Override
                        public void call(List<MessageOperation> messageOperations) {
                            doReceiveMessage(messageOperations);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable != null) {
                                if (!(throwable instanceof TimeoutException)) {
                                    Logger.e(TAG, throwable.getMessage());
                                }
                            } else {
                                Logger.w(TAG, "subscriberOnReceive throwable is null");
                            }
                        }
                    });
        }
        // Real-time operations are dispatched singly on the main thread by type; receive
        // operations never arrive here. On error it logs and calls initSubscriber again, which
        // rebuilds only pipelines that report themselves unsubscribed.
        if (mRealTimeSubscribe == null || mRealTimeSubscribe.isUnsubscribed()) {
            mRealTimePublishSubject = ReplaySubject.create();
            mRealTimeSubscribe = mRealTimePublishSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<MessageOperation>() {
                        @Override
                        public void call(MessageOperation messageOperation) {
                            if (messageOperation != null) {
                                ISDPMessage message = messageOperation.message;
                                switch (messageOperation.operation) {
                                    case send:
                                        doSendMessage(message);
                                        break;
                                    case status_change:
                                        doStatusChanged(message);
                                        break;
                                    case delete:
                                        doDeleteMessage(message);
                                        break;
                                    case recalled:
                                        doRecallMessage(message);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable != null) {
                                Logger.e(TAG, throwable.getMessage());
                            } else {
                                Logger.w(TAG, "subscriberOnReceive throwable is null");
                            }
                            //当异常处理完毕后，重新启动订阅者
                            initSubscriber();
                        }
                    });
        }
    }

    /**
     * Walks the first loaded page from its last entry backwards and tries lift on each unread
     * message, stopping at the first that triggers, so at most one lift runs on entry. For
     * example, with matching unread texts at indexes 7 and 9, only index 9 lifts.
     */
    private void liftWhenIn(List<ISDPMessage> messageList) {
        if (!isSupportLift() || messageList == null || messageList.isEmpty()) {
            return;
        }
        for (int i = messageList.size() - 1; i >= 0; i--) {
            ISDPMessage message = messageList.get(i);
            if (!message.isRead()) {
                if (lift(message)) {
                    break;
                }
            }
        }
    }

    /**
     * Only text messages qualify. The text is looked up with PetalInfoFactory, and a non-null
     * result is passed to mLift.fallLift. Returns false when lift is unsupported, the text matches
     * nothing, or mLift was not created, which happens when the activity has a parent.
     */
    private boolean lift(ISDPMessage message) {
        if (message == null || !isSupportLift() || !(message instanceof ITextMessage)) {
            return false;
        }
        ITextMessage textMessage = (ITextMessage) message;
        PetalInfo petalInfo = PetalInfoFactory.instance.getTriggerPetalInfo(textMessage.getText());
        if (petalInfo != null && mLift != null) {
            mLift.fallLift(petalInfo);
            return true;
        }
        return false;
    }

    /**
     * Applies one buffered batch. checkShowPopMessage is read before anything is added, so it
     * reflects where the user had scrolled. For each message, an older entry with the same replace
     * id is removed and oldSize lowered so the inserted range stays right. The message is then
     * added, counted in the new-message pop when it is unread or a count is already showing, and
     * offered to lift.
     */
    private void doReceiveMessage(List<MessageOperation> operationList) {
        boolean hasShake = false;
        boolean showPop = checkShowPopMessage();
        int oldSize = mSdpMessages.size();
        for (MessageOperation operation : operationList) {
            ISDPMessage message = operation.message;
            if (message != null) {
                String replaceId = message.getReplaceId();
                if (!TextUtils.isEmpty(replaceId) && replaceMessage(replaceId) > -1) {
                    oldSize--;
                }
                addMessage(message);
                if (!hasShake && MessageUtils.isShakeMessage(message)) {
                    hasShake = true;
                }
                if (!message.isRead() || tv_new_message.getCount() != 0) {
                    tv_new_message.addCount();
                }
                lift(message);
            }
        }
        final int newSize = mSdpMessages.size();
        // Example: 10 messages, one replaced and two added gives oldSize 9 and newSize 11.
        // Positions 10 and 11 are inserted, one past list indexes 9 and 10 because of the progress
        // item.
        if (oldSize < newSize) {
            mAdapter.notifyItemRangeInserted(oldSize + 1, newSize - oldSize);
        }
        // Sorting afterwards can move the new entries, in which case resortSdpMsgsAndNotify
        // refreshes the whole adapter.
        resortSdpMsgsAndNotify();
        mMultiAudioPlayerHelper.notifyDataChanged();

        if (hasShake) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.im_chat_shake);
            mRoot.startAnimation(animation);
        }
        // If the user had scrolled up, the pop stays and a click jumps to the new messages.
        // Otherwise the list follows to the bottom, since position size is the last adapter
        // position.
        if (showPop) {
            tv_new_message.setOnClickListener(onTextClick);
            tv_new_message.checkVisibility();
        } else {
            tv_new_message.setVisibility(View.GONE);
            mLayoutManager.scrollToPosition(mSdpMessages.size());
        }
        assert mConversation != null;
        // The conversation is marked read only while the fragment is resumed.
        if (!mIsPause) {
            mConversation.markAllMessagesRead();
        }
    }

    /**
     * Snapshots the current order, sorts mSdpMessages by the messages' own ordering, and compares
     * positions by reference. A full data set change is posted only when some position now holds a
     * different object, so an already ordered list causes no redraw.
     */
    private void resortSdpMsgsAndNotify() {
        ISDPMessage[] messages = new ISDPMessage[mSdpMessages.size()];
        for (int i = 0; i < mSdpMessages.size(); i++) {
            ISDPMessage msg = mSdpMessages.get(i);
            messages[i] = msg;
        }

        Collections.sort(mSdpMessages);

        for (int i = 0; i < mSdpMessages.size(); i++) {
            ISDPMessage msg = mSdpMessages.get(i);
            if (msg != messages[i]) {
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Handles the SDK's report of an outgoing message, which can arrive more than once for one
     * message as its status moves. A message already in the list, found by equals, only takes the
     * new status. A new one is appended with a time extra and inserted at position size, the
     * adapter slot of the new last entry. The forbidden-status notice is shown only while resumed.
     */
    private void doSendMessage(ISDPMessage message) {
        if (MessageStatus.SEND_FORBIDDEN.equals(message.getStatus()) && !mIsPause) {
            showForbiddenString();
        }
        // 已存在，更新消息
        int index = mSdpMessages.indexOf(message);
        if (index > -1) {
            ISDPMessage existOne = mSdpMessages.get(index);
            existOne.setStatus(message.getStatus());
            mAdapter.notifyItemChanged(index + 1);
        } else {
            boolean isAdd = addMessage(message);
            if (isAdd) {
                mAdapter.notifyItemInserted(mSdpMessages.size());
            }

        }
        resortSdpMsgsAndNotify();

        // For file, picture, audio and video messages the time extras are rebuilt over the whole
        // list. Each call receives the value returned for the previous shown message, and messages
        // flagged by isNoNeedShowTime are skipped.
        if (message instanceof IFileMessage || message instanceof IPictureMessage || message instanceof IAudioMessage || message instanceof IVideoMessage) {
            long lastTime = 0l;
            for (ISDPMessage msg : mSdpMessages) {
                if (!MessageUtils.isNoNeedShowTime(msg)) {
                    lastTime = MessageUtils.setTimeExtraValue(msg, lastTime);
                }
            }
        }
        mMultiAudioPlayerHelper.notifyDataChanged();

        mLayoutManager.scrollToPosition(mSdpMessages.size());
        // Lift is triggered only once the send has succeeded, not on earlier status reports.
        if (message.getStatus() == MessageStatus.SEND_SUCCESS) {
            lift(message);
        }
    }

    /**
     * A null message means the whole conversation was cleared: the list empties, the progress item
     * is removed and any audio stops. For one message, the divider and time extras are passed to
     * neighbours first, because both helpers look the message up by index and must run before it
     * is removed.
     */
    private void doDeleteMessage(ISDPMessage message) {
        if (message == null) {// 删除所有消息
                mSdpMessages.clear();
                mAdapter.removeMoreProgressBar(true);
                MultiAudioPlayerHelper.stopPlay();
                mAdapter.notifyDataSetChanged();
            } else { // 删除一条消息
                updateTimeDividerOnDelete(message);
                updateTimeExtraValueOnDelete(message);
                int indexOf = mSdpMessages.indexOf(message);
                if (indexOf > -1) {
                    mSdpMessages.remove(indexOf);
                    mAdapter.notifyItemRemoved(indexOf + 1);
                }
                MultiAudioPlayerHelper.stopPlay(message);
            }
    }

    /**
     * 撤回消息
     * @param message 消息
     */
    protected void doRecallMessage(ISDPMessage message) {
        // The recall processor is told first in every case. The displayed copy changes only when
        // the message is flagged as recalled: its audio stops, and the copy takes the recall flag
        // and is redrawn at index + 1.
        MessageRecallProcessor.INSTANCE.finishRecall(getActivity(), message);
        if(MessageUtils.isRecalledMessage(message)){
            MultiAudioPlayerHelper.stopPlay(message);
            int index = mSdpMessages.indexOf(message);
            if (index > -1) {
                ISDPMessage existOne = mSdpMessages.get(index);
                existOne.setRecallFlag(message.getRecallFlag());
                mAdapter.notifyItemChanged(index + 1);
            }
        }
    }

    /**
     * Replaces the displayed object with the notified one, which the full redraw then shows. The
     * notified copy may lack the time extra, so when the displayed one has it, it is copied across
     * first. Messages not in the list are ignored.
     */
    private void doStatusChanged(ISDPMessage message) {
        int index = mSdpMessages.indexOf(message);
        if (index >= 0) {
            if (MessageUtils.hasKey(mSdpMessages.get(index), "time")) {
                //通知的消息不一定带time，从已显示的消息复制过来
                message.addExtValue("time", mSdpMessages.get(index).getExtraValue("time"),
                        false);
            }
            mSdpMessages.set(index, message);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the bottom bar's own state and, when the arguments hold a non-empty conversation
        // id, that id.
        mBottomView.onSaveInstanceState(outState);
        String conversationId = getArguments().getString(CHAT_CONVID);
        if (!TextUtils.isEmpty(conversationId)) {
            outState.putString(CHAT_CONVID, conversationId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A name already passed in is shown directly. Otherwise, with a contact id, any earlier lookup
     * is cancelled and the display name is fetched from the contact cache, falling back to the
     * contact id when the result is empty. On error the title is reset only if no name was set,
     * and resetName then shows the contact id.
     */
    protected void getChatName() {
        if (!TextUtils.isEmpty(toChatUsername)) {
            resetName();
        } else if (!TextUtils.isEmpty(mContactId)) {
            if (mGetNameSub != null) {
                mGetNameSub.unsubscribe();
            }
            mGetNameSub = ContactCacheManager.getInstance().getDisplayName(getContactCacheType(), mContactId)
                    .subscribe(new Subscriber<CharSequence>() {
                        @Override
                        public void onNext(CharSequence charSequence) {
                            toChatUsername = mContactId;
                            if (!TextUtils.isEmpty(charSequence)) {
                                toChatUsername = charSequence.toString();
                            }
                            resetName();
                        }

                        @Override
                        public void onCompleted() {
                            mGetNameSub = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            mGetNameSub = null;
                            if (TextUtils.isEmpty(toChatUsername)) {
                                resetName();
                            }
                        }
                    });

        }
    }

    @DrawableRes
    protected int getGotoDetailIconRes() {
        return R.drawable.general_top_icon_man;
    }


    /**
     * The layout manager and the scroll and touch listeners are set here, before any adapter
     * exists; afterInitConversation attaches the adapter later. Zoom handling is created only when
     * the activity supports it. The quick reply list starts hidden and is handed to the bottom bar
     * together with the message list and root.
     */
    protected void initView() {
        mRvMessages = (RecyclerView) findViewById(R.id.list);
        mTvTip = (TextView) findViewById(R.id.tvChatTip);
        mBottomView = (ChatBottomView) findViewById(R.id.chatBottomView);
        mBottomView.setIsBirthdayUser(((ChatUIInterface) getActivity()).isBirthdayUser());
        mRoot = (ResizeRelativeLayout) findViewById(R.id.root_layout);
        mRvMessages.addOnScrollListener(mOnCheckNewMsgScrollListener);
        mRvMessages.setOnTouchListener(mOnTouchListener);
        mLayoutManager = new SnappingLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRvMessages.setLayoutManager(mLayoutManager);

        Activity activity = getActivity();
        if(activity != null && activity instanceof ChatUIInterface && ((ChatUIInterface) activity).isSupportZoom()){
            mChatMotionEventManager = new ChatZoomEventManager();
        }

        mLvQuickReply = (ListView) findViewById(R.id.lv_quickreply);
        mLvQuickReply.setVisibility(View.GONE);
        mBottomView.initDepView(mLvQuickReply, mRvMessages, mRoot);

        mBtnSendFlower = (RelativeLayout) findViewById(R.id.rl_chat_send_flower);
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        // Lift is created only for a top-level activity, one whose getParent is null; elsewhere
        // mLift stays null and lift returns false.
        if (getActivity() != null && getActivity().getParent() == null) {
            mLift = new Lift(getActivity(), mRlContent);
        }
        initChatTopMenu();
    }

    /**
     * Compares the font style with the one read in onActivityCreated. When a zoom or another
     * screen changed it, the component is told and the app's launch activity is started with
     * CLEAR_TOP. The pending name lookup is cancelled in either case.
     */
    public void onFinish() {
        final int currentFontStyle = FontPref.getFontStyle();
        if (mOldFontStyleRes != currentFontStyle) {
            //字体变了，重新打开启动页
            IMComponent.onFontSizeChanged(getActivity(), currentFontStyle);
            Intent i = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        if (mGetNameSub != null) {
            mGetNameSub.unsubscribe();
        }
        super.onDestroyView();
    }

    private void notifyDatasetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the zoom state started by handleOnDoubleTouchTown and tells the adapter.
     */
    private void handleOnUp() {
        mIsOnZoom = false;
        if(mAdapter != null) {
            mAdapter.setIsOnZoom(mIsOnZoom);
        }
    }

    /**
     * Moves the font level one step when the scale has changed by more than 0.5 since the last
     * step, clamped to the FontPref range. Example: from a baseline of 1, a scale of 1.6 raises
     * the level by one and sets mLastScale to 1.6, so the next step needs above 2.1 or below 1.1.
     * A level of -1 from FontPref is never changed. Returns false after a change and true when
     * nothing changed.
     */
    private boolean handleOnZoom(float scale) {
        float ds = scale - mLastScale;
        int index = FontPref.getFontStyleLevel();
        int maxIndex = FontPref.getMaxFontStyleLevel();
        int minIndex = FontPref.getMinFontStyleLevel();
        int changedLevel = 0;
        if (ds > 0.5) {
            changedLevel++;
        } else if (ds < -0.5) {
            changedLevel--;
        }
        if (index != -1) {
            int newIdx = index + changedLevel;
            if (newIdx > maxIndex) {
                newIdx = maxIndex;
            }
            if (newIdx < minIndex) {
                newIdx = minIndex;
            }
            if (newIdx != index) {
                FontPref.setFontStyleLevel(newIdx);
                // The new font style is applied to the activity theme before the full redraw, so
                // rebound rows pick it up.
                getActivity().getTheme().applyStyle(FontPref.getFontStyle(), true);
                notifyDatasetChanged();
                ToastUtils.display(getActivity(), Font2StringUtil.fontToString(getResources(), newIdx));
                mLastScale = scale;
                EventAspect.triggerEvent("IM_talk_news","缩放");
                return false;
            }
        }
        return true;
    }

    /**
     * Starts a zoom: the scale baseline resets to 1, and pending long presses and, from API 19,
     * pending input events on the list are cancelled, so the gesture does not also complete as a
     * long press.
     */
    private void handleOnDoubleTouchTown() {
        mIsOnZoom = true;
        mLastScale = 1;

        if (mRvMessages != null) {
            mRvMessages.cancelLongPress();
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                mRvMessages.cancelPendingInputEvents();
            }
        }
        if(mAdapter != null) {
            mAdapter.setIsOnZoom(mIsOnZoom);
        }
    }


    protected abstract void initConversation(String conversationId);

    /**
     * Expects initConversation to have set mConversation. It registers the observer, creates the
     * audio helper and adapter over the shared mSdpMessages list, and loads the first page.
     * mUnreadMessageAmount is read before getMoreMessage because that load marks everything read.
     */
    protected void afterInitConversation() {
        if (mConversation == null) {
            ToastUtils.display(getActivity(), R.string.im_chat_conversation_init_id_fail);
            ((ChatUIInterface)getActivity()).onChatError();
        } else {
            mConversation.addObserver(observer);
            mMultiAudioPlayerHelper = new MultiAudioPlayerHelper(mSdpMessages);
            mMultiAudioPlayerHelper.setPlayListener(this);
            mAdapter = new SDPMessageAdapter(getActivity(), mRvMessages, mSdpMessages, mConversation);
            mPhotoViewExtraDownloader = new PhotoViewExtraDownloader(getActivity());
            mAdapter.setPhotoViewExtraDownloader(mPhotoViewExtraDownloader);
            mAdapter.setOnAudioClick(this);
            if (mBottomView != null) {
                mAdapter.setChatItemHeadLongClick(mBottomView.getChatItemHeadLongClick());
            }
            mRvMessages.setAdapter(mAdapter);
            mBottomView.setConversation(mConversation);

            mUnreadMessageAmount = mConversation.getUnreadCount();
            getMoreMessage(mConversation, null);
        }
    }

    /**
     * Runs only when the first page arrives on an empty list. Each key is removed from the
     * arguments once read, so a later call does not send it again. A single item needs both data
     * and content type. FORWARD parses a message and, on failure, reports the error and ends the
     * chat; SEND builds a message from a file path; SEND_OBJECT parses a message and skips it
     * silently if parsing fails.
     */
    private void disposeRepost() {
        String msgStr = null;
        String repostContentType = null;
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(REPOST_DATA)) {
            msgStr = bundle.getString(REPOST_DATA);
            bundle.remove(REPOST_DATA);
        }
        if (bundle.containsKey(REPOST_CONTENT_TYPE)) {
            repostContentType = bundle.getString(REPOST_CONTENT_TYPE);
            bundle.remove(REPOST_CONTENT_TYPE);
        }
        if (!TextUtils.isEmpty(msgStr) && !TextUtils.isEmpty(repostContentType)) {
            int repost_type = bundle.getInt(REPOST_TYPE, REPOST_TYPE_FORWARD);
            bundle.remove(REPOST_TYPE);
            switch (repost_type) {
                case REPOST_TYPE_FORWARD:
                    ISDPMessage message = MessageFactory.parseMessage(msgStr);
                    if (message == null) {
                        ToastUtils.display(getActivity(), "forward message error:" + msgStr);
                        ((ChatUIInterface) getActivity()).onChatError();
                        break;
                    }
                    sendMessage(message);
                    break;
                case REPOST_TYPE_SEND:
                    doSendMessageFromOtherModule(repostContentType, msgStr);
                    break;
                case REPOST_TYPE_SEND_OBJECT:
                    message = MessageFactory.parseMessage(msgStr);
                    if (message != null) {
                        sendMessage(message);
                    }
                    break;
                default:
                    break;
            }
        }
        //发送多条转发过来的消息
        if (bundle.containsKey(REPOST_DATAS)) {
            try {
                List<String> strMessages = bundle.getStringArrayList(REPOST_DATAS);
                if (strMessages == null || strMessages.isEmpty()) {
                    return;
                }
                for (String strMsg : strMessages) {
                    ISDPMessage message = MessageFactory.parseMessage(strMsg);
                    sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.remove(REPOST_DATAS);
        }
    }

    /**
     * Maps the content type to a builder: audio, uncompressed picture or file. Any other type
     * sends nothing, and a builder failure is only printed.
     */
    private void doSendMessageFromOtherModule(String repostContentType, String path) {
        if (TextUtils.isEmpty(repostContentType) || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            ISDPMessage message;
            if (repostContentType.equals(REPOST_CONTENT_TYPE_AUDIO)) {
                message = MessageFactory.createAudioMessage(path);
            } else if (repostContentType.equals(REPOST_CONTENT_TYPE_IMAGE)) {
                message = MessageFactory.createPictureMessageNoCompress(path);
            } else if(repostContentType.equals(REPOST_CONTENT_TYPE_FILE)) {
                message = MessageFactory.createFileMessage(path);
            }else {
                return;
            }
            sendMessage(message);
        } catch (IMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the title lookup and subscribes to do-not-disturb changes; onDestroy removes that
     * observer.
     */
    protected void initActivityEvent() {
        getChatName();
        NoDisturbManager.INSTANCE.addNoDisturbObserver(noDisturbObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mBottomView.dismiss();
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:// 预览拍好的照片
                    File cameraFile = mBottomView.getCameraFile();
                    if (cameraFile != null && cameraFile.exists()) {
                        PreviewActivity.start(this, cameraFile.getAbsolutePath(), REQUEST_CODE_LOCAL);
                    }
                    break;
                case REQUEST_CODE_LOCAL: // 发送本地图片
                    if (data != null) {
                        // The picker result holds the chosen paths and whether originals were
                        // requested, which decides compression in sendSelectedPictures.
                        PhotoPickerResult result = data.getParcelableExtra("SELECTED_PHOTOS_V2");
                        sendSelectedPictures(result.getPathList(), result.isOriginal());
                    }
                    break;
                case REQUEST_CODE_SMALL_VEDIO:
                    onSmallVideoResult(data);
                    break;
                case REQUEST_CODE_NETDISK:// 从网盘过来，发送文件
                    onNetDiskResult(data);
                    break;
                case REQUEST_CODE_COLLECTION:// 收藏消息转发
                    onCollectionResult(data);
                    break;
                case 4098://手写文件
                    onHandWriteResult(data);
                    break;
                case REQUEST_CODE_MESSAGE_FORWARD:
                    if(data == null) {
                        Logger.w(ChatFragment.class, "onActivityResult data is null");
                        return;
                    }
                    // The chosen target's type picks the group or one-to-one fragment class; any
                    // other type is ignored. The uid and conversation_id extras are copied onto
                    // this fragment's own argument keys before the activity switches to the target
                    // chat.
                    Bundle bundle = data.getExtras();
                    String chatType = bundle.getString(CHAT_TYPE);
                    Class<? extends ChatFragment> aClass = null;
                    if (EntityGroupType.GROUP.getTypeString().equals(chatType)) {
                        aClass = ChatFragment_Group.class;
                    } else if (EntityGroupType.P2P.getTypeString().equals(chatType)) {
                        aClass = ChatFragment_P2P.class;
                    } else {
                        return;
                    }

                    //把返回的参数转换为本页面使用的参数
                    bundle.putString(CHAT_CONTACT_ID, bundle.getString("uid"));
                    bundle.putString(CHAT_CONVID, bundle.getString("conversation_id"));
                    ((ChatUIInterface) getActivity()).onTransmitMsg(bundle, aClass);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1) {
            mBottomView.dismiss();
            if (data == null) {
                Logger.w(ChatFragment.class, "onActivityResult data is null");
                return;
            }
            if (mConversation == null) {
                Logger.w(ChatFragment.class, "onActivityResult mConversation is null");
                return;
            }
            List<String> pathList = data.getStringArrayListExtra("paths");
            if (pathList == null || pathList.size() == 0) {
                return;
            }
            for (String path : pathList) {
                File file = new File(path);
                if (!isValidUploadPath(path)){
                    continue;
                }
                if (file.exists()) {
                    try {
                        ISDPMessage message = MessageFactory.createFileMessage(file.getAbsolutePath());
                        sendMessage(message);
                    } catch (IMException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.display(getActivity(), R.string.im_chat_file_not_exist);
                }
            }
        }
    }

    /**
     * Hook for subclasses to reject a path from the file result; by default every path passes.
     */
    protected boolean isValidUploadPath(String path){
        return true;
    }

    /**
     * Asks for confirmation showing the recorded file size, and only on OK builds a video message
     * from the thumbnail and video paths. Cancelling sends nothing.
     */
    private void onSmallVideoResult(Intent data) {
        if (data != null) {
            final VideoInfo videoInfo = (VideoInfo)data.getSerializableExtra("video_info");
            if (videoInfo != null) {
                String size = Util.getSize(videoInfo.getVideoSize());
                new MaterialDialog.Builder(getContext())
                        .title(R.string.im_chat_hint)
                        .content(getString(R.string.im_chat_video_size_confirm_to_send, size))
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                try {
                                    ISDPMessage message = MessageFactory.createVideoMessageWithThumb(videoInfo.getVideoThumbImgPath(), videoInfo.getVideoFilePath());
                                    sendMessage(message);
                                } catch (IMException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Each entry in send_list is a map, and an entry without an md5 is skipped. The file is sent
     * by md5 with its name, size and local path, or an empty path when no local file is given. A
     * builder failure is shown as a toast.
     */
    private void onNetDiskResult(Intent data) {
        if (data == null) {
            Logger.w(ChatFragment.class, "onActivityResult data is null");
            return;
        }
        Serializable param = data.getSerializableExtra("send_list");
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, Object>> mapList = (ArrayList<HashMap<String, Object>>) param;
        for (Object mapParam : mapList) {
            if (mapParam instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> map = (HashMap<String, Object>) mapParam;
                String md5 = (String) map.get("md5");
                String fileName = (String) map.get("file_name");
                long fileSize = (Long) map.get("file_size");
                File file = (File) map.get("local_file");
                if (!TextUtils.isEmpty(md5)) {
                    String filePath = file == null ? "" : file.getAbsolutePath();
                    try {
                        ISDPMessage message = MessageFactory.createFileMessageByMd5(md5,
                                fileName,
                                fileSize,
                                filePath);
                        sendMessage(message);
                    } catch (IMException e) {
                        e.printStackTrace();
                        ToastUtils.display(getActivity(),e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The returned uri's path is sent as an uncompressed picture; a missing intent, uri or path is
     * only logged.
     */
    private void onHandWriteResult(Intent data) {
        if (data == null) {
            Logger.w(ChatFragment.class, "onHandWriteResult data is null");
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            Logger.w(ChatFragment.class, "onHandWriteResult uri is null");
            return;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            Logger.w(ChatFragment.class, "onHandWriteResult path is null");
            return;
        }

        try {
            ISDPMessage message = MessageFactory.createPictureMessageNoCompress(path);
            sendMessage(message);
        } catch (IMException e) {
            e.printStackTrace();
            ToastUtils.display(getActivity(), "onHandWriteResult:" + e.getMessage());
        }
    }

    /**
     * The message value is a JSON array string, and only its first object is used to build the
     * forwarded message. Returns null when the string is empty, is not a JSON array, is an empty
     * array, or its first element is not an object.
     */
    private ISDPMessage getMsgFromCollection(Map map) {
        ISDPMessage message = null;
        String msgJsons = (String) map.get("message");
        if (TextUtils.isEmpty(msgJsons)) {
            Logger.w(TAG, " message is empty");
        } else {
            Logger.d(TAG, " message = " + msgJsons);
            JSONArray array = null;
            try {
                array = new JSONArray(msgJsons);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (array == null || array.length() == 0) {
                Logger.w(TAG, " message can not to json array:" + msgJsons);
                return null;
            }
            JSONObject object = null;
            try {
                object = array.getJSONObject(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (object == null) {
                Logger.w(TAG, "object is null! " + msgJsons);
            } else {
                message = ChatForwardMessageManager.INSTANCE.createMessageByForward(object);
            }
        }
        return message;
    }

    /**
     * A collection entry with a message key is parsed from its JSON; otherwise the whole map is
     * handed to the forward manager. Nothing is sent when no message results.
     */
    private void onCollectionResult(Intent data) {
        if (data == null || !data.hasExtra("selected_collection")) {
            Logger.w(ChatFragment.class, "onActivityResult data is null");
            return;
        }
        Map map = (Map) data.getSerializableExtra("selected_collection");
        ISDPMessage message;
        if (map.containsKey("message")) {
            message = getMsgFromCollection(map);
        } else {
            message = ChatForwardMessageManager.INSTANCE.createMessageByForward(map);
        }
        if (message != null) {
            sendMessage(message);
        }
    }

    /**
     * Processes each path on the io scheduler. A path found in the media store as a video gets a
     * thumbnail saved as a new jpg and is sent as a video with that thumbnail; a video without a
     * thumbnail sends nothing. Other paths become pictures: GIFs and originals uncompressed, the
     * rest through the compressing builder. A failure is wrapped with its path and ends the
     * stream, so later paths are not sent. The progress dialog exists only for originals and
     * closes on completion or error.
     */
    private void sendSelectedPictures(final ArrayList<String> pSelectedImage, final boolean isOriginal) {
        if (pSelectedImage == null || pSelectedImage.isEmpty()) {
            return;
        }
        MaterialDialog progressDialog = null;
        if(isOriginal){
            progressDialog = new MaterialDialog.Builder(getContext())
                    .progress(true, 0).content(R.string.im_chat_initializing_image).build();
            progressDialog.show();
        }
        final MaterialDialog finalProgressDialog = progressDialog;
        final Context applicationContext = getContext().getApplicationContext();
        final ContentResolver contentResolver = applicationContext.getContentResolver();
        Observable.from(pSelectedImage)
                .map(new Func1<String, Void>() {
                    @Override
                    public Void call(String result) {

                        long video = isVideo(contentResolver, result);
                        if (video > 0) {
                            Bitmap thumbBp = null;
                            OutputStream outputStream = null;
                            try {
                                File thumbImg = nd.sdp.android.im.core.im.dbutil.FileUtils.createFile(applicationContext, UUID.randomUUID() + ".jpg", true);
                                outputStream = new FileOutputStream(thumbImg);
                                thumbBp = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                                        video,
                                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                                if (thumbBp != null) {
                                    thumbBp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                                    thumbBp.recycle();
                                    ISDPMessage message = MessageFactory.createVideoMessageWithThumb(thumbImg.getAbsolutePath(), result);
                                    sendMessage(message);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                throw OnErrorThrowable.from(OnErrorThrowable.addValueAsLastCause(e, result));
                            } catch (IMException e) {
                                e.printStackTrace();
                                throw OnErrorThrowable.from(OnErrorThrowable.addValueAsLastCause(e, result));
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (thumbBp != null) {
                                    thumbBp.recycle();
                                }
                            }
                        } else {
                            try {
                                ISDPMessage message;
                                if (Utils.isGifFile(result) || isOriginal) {
                                    //发送gif不需要缩放
                                    message = MessageFactory.createPictureMessageNoCompress(result);
                                } else {
                                    message = MessageFactory.createPictureMessage(result, true);
                                }
                                sendMessage(message);
                            } catch (IMException e) {
                                e.printStackTrace();
                                throw OnErrorThrowable.from(OnErrorThrowable.addValueAsLastCause(e, result));
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void o) {

                    }

                    @Override
                    public void onCompleted() {
                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Looks the path up in the external video table by its data column and returns the first row's
     * id. It returns 0 when there is no row or no cursor, and the caller treats any positive id as
     * a video. The path is passed unchanged as the LIKE argument.
     */
    private long isVideo(ContentResolver contentResolver, String result) {
        long videoId = 0;
        final Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.Video.Media._ID};
        final Cursor cursor = contentResolver.query(videosUri, projection,
                MediaStore.Video.Media.DATA + " LIKE ?", new String[]{result}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(projection[0]);
            videoId = cursor.getLong(index);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return videoId;
    }


    /**
     * Undoes the registrations made at start-up: the conversation and do-not-disturb observers,
     * the three Rx subscriptions, the downloader and lift. The adapter is detached last so the
     * list drops its reference to it.
     */
    @Override
    public void onDestroy() {
        if (mConversation != null) {
            mConversation.removeObserver(observer);
        }
        NoDisturbManager.INSTANCE.removeNoDisturbObserver(noDisturbObserver);
        MultiAudioPlayerHelper.stopPlay();
        ChatBottomFunctionFactory.getInstance().onActivityDestroy(getActivity());
        if (mPostDelaySubscribe != null) {
            mPostDelaySubscribe.unsubscribe();
        }
        if (mRealTimeSubscribe != null) {
            mRealTimeSubscribe.unsubscribe();
        }
        if (mMoreMessageSubscribe != null) {
            mMoreMessageSubscribe.unsubscribe();
        }

        if (mPhotoViewExtraDownloader != null) {
            mPhotoViewExtraDownloader.onDestory();
        }
        if (mLift != null) {
            mLift.destroy();
        }
        mRvMessages.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mBottomView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;
        resetNoDisturb();
        if (mAdapter != null) {
            mAdapter.refresh();
        }
        cancelNotify();
        if (mConversation != null) {
            IMGlobalVariable.setCurrChatConversationId(mConversation.getConversationId());
            if (!mSdpMessages.isEmpty()) {
                mConversation.markAllMessagesRead();
            }
        } else {
            IMGlobalVariable.setCurrChatConversationId("");
        }

        ChatBottomFunctionFactory.getInstance().onActivityResume(getActivity());
        if (mTipOperator != null) {
            mTipOperator.checkTip();
        }

        mRoot.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mRoot.setBackgroundResource(0);
                }
            }
        });
    }

    /**
     * Cancels every IM notification, not only this conversation's; subclasses can override it.
     */
    protected void cancelNotify() {
        IMNotificationManager.INSTANCE.cancelAll();
    }

    /**
     * Shows the resolved name, falling back to the contact id when none is known.
     */
    protected void resetName() {
        if (TextUtils.isEmpty(toChatUsername)) {
            mTvTitle.setText(mContactId);
        } else {
            mTvTitle.setText(toChatUsername);
        }
    }

    /**
     * When this conversation is set to do-not-disturb, adds the muted icon to the right of the
     * title with 15 pixels of padding; otherwise removes both icon and padding.
     */
    protected void resetNoDisturb() {
        if (mConversation != null && ConversationUtils.isNoDisturb(mConversation.getConversationId())) {
            mTvTitle.setCompoundDrawablePadding(15);
            Drawable notIcon = CommonSkinUtils.getDrawable(getActivity(),
                    R.drawable.chat_list_icon_not);
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, notIcon, null);
        } else {
            mTvTitle.setCompoundDrawablePadding(0);
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MultiAudioPlayerHelper.stopPlay();
        IMGlobalVariable.setCurrChatConversationId("");
        mIsPause = true;
        if (mConversation != null) {
            NamedConversationInfo draft = mConversation.getExtension(NamedConversationInfo.class);
            if (draft != null) {
                if (draft.containsMember(mBottomView.getDraft())) {
                    mConversation.updateExtension(draft);
                }
            }
        }
    }

    /**
     * Returns whatever the bottom bar's dismiss reports.
     */
    public boolean onBackPressed() {
        return mBottomView.dismiss();
    }

    protected abstract void gotoDetail();

    /**
     * 继承类可以对消息做筛选,返回true表示该消息不继续由ChatFragment处理
     */
    protected boolean specialProcess(ISDPMessage message) {
        return false;
    }

    /**
     * Subclasses decide whether lift runs; when this returns false, lift and liftWhenIn do
     * nothing.
     */
    protected abstract boolean isSupportLift();

    protected void showForbiddenString() {
    }

    /**
     * Pairs a message with what happened to it. Receive operations go through the buffered subject
     * and all others through the real-time subject; a delete of the whole conversation carries a
     * null message.
     */
    private static class MessageOperation {
        public ISDPMessage message;
        public MsgOperType operation;

        public MessageOperation(ISDPMessage pMessage, MsgOperType pOperation) {
            message = pMessage;
            operation = pOperation;
        }
    }

    private enum MsgOperType {receive, status_change, delete, send, recalled}

    /**
     * The adapter holds size + 1 rows, so size is the last position. Example: with 30 messages and
     * position 25 last visible, 25 < 30 and the pop is shown; with position 30 visible it is not.
     */
    private boolean checkShowPopMessage() {
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        int size = mSdpMessages.size();
        int isSendTime = +1;
        // 不在底部的时候应该提示
        return lastVisibleItem < size - 1 + isSendTime;
    }


    /**
     * Rejects a message already present by equals, returning false so callers skip the insert
     * notification. Otherwise the time extra is seeded from the newest message that has one,
     * searching from the end, or from 0 for an empty list. The message is appended at the end, and
     * resortSdpMsgsAndNotify fixes the order later.
     */
    private boolean addMessage(ISDPMessage message) {
        if (mSdpMessages.contains(message)) {
            return false;
        }
        int size = mSdpMessages.size();
        if (size != 0) {
            for (int i = size - 1; i > -1; i--) {
                ISDPMessage last = mSdpMessages.get(i);
                if (!MessageUtils.hasKey(last, "time")) {
                    continue;
                }
                long time = last.getTime();
                // Times above this threshold are reduced to their upper 32 bits before use;
                // smaller ones pass unchanged. If no message in a non-empty list has a time extra,
                // the new message gets none.
                if (time > 10000000000L) {
                    time >>= 32;
                }
                MessageUtils.setTimeExtraValue(message, time);
                break;
            }
        } else {
            MessageUtils.setTimeExtraValue(message, 0l);
        }
        mSdpMessages.add(message);
        return true;
    }

    /**
     * Loads one page older than lastMessage, or the newest page when lastMessage is null. The
     * load-more listener is removed first so scrolling cannot start a second load, and it is added
     * back only if a full page comes back.
     */
    private void getMoreMessage(@NonNull final Conversation conversation, final ISDPMessage lastMessage) {
        mRvMessages.removeOnScrollListener(onGetMoreScrollListener);
        mMoreMessageSubscribe = Observable.create(new Observable.OnSubscribe<List<ISDPMessage>>() {
            @Override
            public void call(Subscriber<? super List<ISDPMessage>> subscriber) {
                // IMGlobalVariable.CHAT_PAGE is the page size. On the first load with unread
                // messages the count grows to the unread total; for example, 35 unread with a page
                // of 20 loads 35.
                int count = IMGlobalVariable.CHAT_PAGE;
                int unReadCount = conversation.getUnreadCount();
                if (lastMessage == null && unReadCount > 0) {
                    if (unReadCount > count) {
                        count = unReadCount;
                    }
                }
                // The page is reversed into the order in which it is prepended, then given time
                // extras in sequence and divider labels, all on the io thread. The conversation is
                // marked read from here only while the list is still empty.
                List<ISDPMessage> sdpMessagesBefore = conversation.getMessagesBefore(lastMessage, count);
                if (sdpMessagesBefore != null && !sdpMessagesBefore.isEmpty()) {
                    Collections.reverse(sdpMessagesBefore);
                    long lastTime = 0l;
                    for (ISDPMessage message : sdpMessagesBefore) {
                        if (!MessageUtils.isNoNeedShowTime(message)) {
                            lastTime = MessageUtils.setTimeExtraValue(message, lastTime);
                        }
                    }
                    setTimeDivider(sdpMessagesBefore);
                    if (mSdpMessages.isEmpty() && mConversation != null) {
                        mConversation.markAllMessagesRead();
                    }
                }
                subscriber.onNext(sdpMessagesBefore);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ISDPMessage>>() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void call(List<ISDPMessage> messagelist) {
                        // Runs on the main thread. isFirstEnter is taken before the page is added,
                        // so reposts are sent, and the entry lift and tip run, only for the first
                        // page.
                        boolean hasMessage = messagelist != null && !messagelist.isEmpty();
                        boolean isFirstEnter = mSdpMessages.isEmpty();
                        if (isFirstEnter) {
                            disposeRepost();
                        }
                        if (hasMessage) {
                            if (isFirstEnter) {
                                liftWhenIn(messagelist);
                            }
                            mSdpMessages.addAll(0, messagelist);
                            mMultiAudioPlayerHelper.notifyDataChanged();
                            mAdapter.notifyDataSetChanged();
                            // A short page means the start of history was reached, so the listener
                            // is dropped and the progress item removed.
                            if (messagelist.size() >= IMGlobalVariable.CHAT_PAGE) {
                                mRvMessages.addOnScrollListener(onGetMoreScrollListener);
                            } else {
                                mRvMessages.removeOnScrollListener(onGetMoreScrollListener);
                                mAdapter.removeMoreProgressBar(!mSdpMessages.isEmpty());
                            }
                            // Keeps the formerly first message in place after older ones are
                            // prepended. With the progress bar first visible at 0 and 20 messages
                            // loaded, that message moves from position 1 to 21. It is scrolled to
                            // using the top offset of child 1. On entry that is past the end: the last row.
                            int index = Math.min(mLayoutManager.findFirstVisibleItemPosition() + messagelist.size() + 1,
                                    mAdapter.getItemCount() - 1);
                            View v = mRvMessages.getChildAt(1);
                            int i = v == null ? 0 : v.getTop();
                            mLayoutManager.scrollToPositionWithOffset(index, i);
                            if (isFirstEnter) {
                                mRvMessages.smoothScrollToPosition(index);
                                // The tip is checked after layout, so its visible-row count
                                // reflects rows actually shown.
                                mRvMessages.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded() && mTipOperator != null) {
                                            mTipOperator.checkTip();
                                        }
                                    }
                                });
                            }
                        } else {
                            mRvMessages.removeOnScrollListener(onGetMoreScrollListener);
                            mAdapter.removeMoreProgressBar(!mSdpMessages.isEmpty());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t1) {
                        //加载失败，删除滑动监听，其他逻辑不用管
                        mRvMessages.removeOnScrollListener(onGetMoreScrollListener);
                        mAdapter.removeMoreProgressBar(!mSdpMessages.isEmpty());
                        t1.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // After a successful load, the list is made visible and any missing live
                        // pipelines are built.
                        mRvMessages.setVisibility(View.VISIBLE);
                        initSubscriber();
                    }
                });
    }

    /**
     * Clears any old divider label on each message, then walks the page from its last entry to its
     * first. The upper 32 bits of the time, times 1000, are compared with the current time in
     * milliseconds by TimeUtils.getTimeDivider. A non-null result names a week, month or year
     * bucket, and only the first message met in each bucket, across all pages, gets the label.
     */
    private void setTimeDivider(List<ISDPMessage> pSdpMessagesBefore) {
        for (int i = pSdpMessagesBefore.size() - 1; i >= 0; i--) {
            ISDPMessage message = pSdpMessagesBefore.get(i);
            message.removeExtraValue("timeDivider", false);
            long target = message.getTime() >> 32;
            target = target * 1000;
            int[] divider = TimeUtils.getTimeDivider(target, System.currentTimeMillis());
            if (divider != null) {
                String key = divider[0] + "-" + divider[1];
                if (!mTimeDividers.contains(key)) {
                    mTimeDividers.add(key);
                    String dividerString = getString(mTimeDividerStringRes[divider[0]], divider[1]);
                    message.addExtValue("timeDivider", dividerString, false);
                }
            }
        }
    }


    /**
     * Bridges SDK callbacks onto the main thread through the subjects. Sends and receives pass
     * through specialProcess, so a subclass can keep a message out, while recalls and deletes
     * always go through. initSubscriber runs before each publish because the subjects are created
     * there.
     */
    ISDPReceivedMessageObserver observer = new ISDPReceivedMessageObserver()
    {

        @Override
        public void onMessageSend(ISDPMessage message)
        {
            if (message != null)
            {
                if (!specialProcess(message))
                {
                    initSubscriber();
                    MessageOperation operator = new MessageOperation(message, MsgOperType.send);
                    mRealTimePublishSubject.onNext(operator);
                }
            }
        }

        @Override
        public void onMessageReceived(ISDPMessage message)
        {
            if (message != null)
            {
                if (!specialProcess(message))
                {
                    initSubscriber();
                    MessageOperation operator = new MessageOperation(message, MsgOperType.receive);
                    mPostDelayRefreshSubject.onNext(operator);
                }
            }
        }

        @Override
        public void onMessageRecalled(ISDPMessage message)
        {
            if (message != null)
            {
                initSubscriber();
                MessageOperation operator = new MessageOperation(message, MsgOperType.recalled);
                mRealTimePublishSubject.onNext(operator);
            }
        }

        @Override
        public void onMessageDeleted(ISDPMessage message, String conversationId)
        {
            // A delete needs a message or a conversation id; a null message with an id means the
            // whole conversation was cleared.
            if (message == null && TextUtils.isEmpty(conversationId))
            {
                Logger.e("chat", "notify delete message error:empty message and conversationId");
            } else {
                initSubscriber();
                MessageOperation operator = new MessageOperation(message, MsgOperType.delete);
                mRealTimePublishSubject.onNext(operator);
            }
        }
    };

    /**
     * When the deleted message carries a divider label and the message before it has none, that
     * earlier message gets a label for its own time bucket, so the label is not lost with the
     * deletion. A message at index 0 passes its label to no other message.
     */
    private void updateTimeDividerOnDelete(ISDPMessage pMessage) {
        if (MessageUtils.hasKey(pMessage, "timeDivider")) {
            int index = mSdpMessages.indexOf(pMessage);
            if (index >= 1) {
                ISDPMessage last = mSdpMessages.get(index - 1);
                if (last != null && !MessageUtils.hasKey(last, "timeDivider")) {
                    long target = last.getTime() >> 32;
                    target = target * 1000;
                    int[] divider = TimeUtils.getTimeDivider(target, System.currentTimeMillis());
                    if (divider != null) {
                        String dividerString = getString(mTimeDividerStringRes[divider[0]], divider[1]);
                        last.addExtValue("timeDivider", dividerString, false);
                    }
                }
            }
        }
    }

    /**
     * When the deleted message shows a time and the next message does not, the next one has its
     * time extra set from a baseline of 0, so it takes over showing the time.
     */
    private void updateTimeExtraValueOnDelete(ISDPMessage pMessage) {
        if (pMessage != null && !mSdpMessages.isEmpty()) {
            if (MessageUtils.hasKey(pMessage, "time")) {
                int index = mSdpMessages.indexOf(pMessage);
                if (index != mSdpMessages.size() - 1) {
                    ISDPMessage nextOne = mSdpMessages.get(index + 1);
                    if (!MessageUtils.hasKey(nextOne, "time")) {
                        MessageUtils.setTimeExtraValue(nextOne, 0l);
                    }
                }
            }
        }
    }

    /**
     * Hides the new-message pop once the first new message scrolls into view. Example: 40
     * messages, a count of 3 and position 38 last visible gives 41 > 40, so it hides.
     */
    private RecyclerView.OnScrollListener mOnCheckNewMsgScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (tv_new_message.getVisibility() == View.VISIBLE) {
                int lastItem = mLayoutManager.findLastVisibleItemPosition();
                if (tv_new_message.getCount() + lastItem > mSdpMessages.size()) {
                    tv_new_message.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Requests the next older page when the list comes to rest with the progress item at position
     * 0 visible and no load running, using the oldest loaded message as the anchor.
     */
    private RecyclerView.OnScrollListener onGetMoreScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (mLayoutManager.findFirstVisibleItemPosition() == 0 &&
                    newState == RecyclerView.SCROLL_STATE_IDLE && mConversation != null) {
                if (!mSdpMessages.isEmpty() && mMoreMessageSubscribe.isUnsubscribed()) {
                    getMoreMessage(mConversation, mSdpMessages.get(0));
                }
            }
        }
    };


    /**
     * Scrolls to the first new message: with 40 messages and a count of 3 it is index 37, adapter
     * position 38.
     */
    private View.OnClickListener onTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int last = mSdpMessages.size() - tv_new_message.getCount();
            if (last < 0) {
                last = 0;
            }
            mRvMessages.smoothScrollToPosition(last + 1);
            tv_new_message.setVisibility(View.GONE);
        }
    };

    private TouchListenerDispatcher mOnTouchListener = new TouchListenerDispatcher();

    /**
     * Shows an unread-count banner at most once when more messages are unread than rows fit on
     * screen. It marks the first unread message with a newMessageDivider extra and listens to
     * scrolling until that message reaches the top.
     */
    protected class DefaultUnReadTipOperator extends RecyclerView.OnScrollListener
            implements TipOperator {
        private boolean noMoreCheck;
        private View.OnClickListener mOnTipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking hides the banner and the keyboard, then scrolls to the marked message
                // at its index + 1.
                mTvTip.setVisibility(View.GONE);
                ActivityUtil.hideSoftInput(getActivity());
                if (!mSdpMessages.isEmpty()) {
                    int count = mSdpMessages.size();
                    // +1 to skip the more progressBar item
                    for (int i = 0; i < count; i++) {
                        ISDPMessage message = mSdpMessages.get(i);
                        if (MessageUtils.hasKey(message, "newMessageDivider")) {
                            mRvMessages.smoothScrollToPosition(i + 1);
                            break;
                        }
                    }
                }
            }
        };

        @Override
        public void checkTip() {
            // noMoreCheck is set after any check that gets past these guards, so the banner is
            // offered once. An early return, for example on an empty list, leaves a later call
            // free to check.
            if (isDetached() || getActivity() == null || mConversation == null || mSdpMessages.isEmpty() || noMoreCheck) {
                return;
            }
            int unreadMessageAmount = mUnreadMessageAmount;
            // Example: 50 messages, 8 unread and rows 40 to 46 visible gives 6 visible rows, so
            // the banner shows and the divider goes on index 42.
            int visibleItems = mLayoutManager.findLastVisibleItemPosition()
                    - mLayoutManager.findFirstVisibleItemPosition();
            if (unreadMessageAmount > visibleItems) {
                mTvTip.setVisibility(View.VISIBLE);
                mTvTip.setText(getString(R.string.im_chat_messages_unread, unreadMessageAmount));
                mTvTip.setOnClickListener(mOnTipClickListener);
                // Removing before adding keeps this listener from being registered twice.
                mRvMessages.removeOnScrollListener(this);
                mRvMessages.addOnScrollListener(this);
                // mark first unread message
                int first = mSdpMessages.size() - mUnreadMessageAmount;
                if (first < 0) {
                    first = 0;
                }
                mSdpMessages.get(first).addExtValue("newMessageDivider", "true", false);
                mAdapter.notifyDataSetChanged();
            }
            noMoreCheck = true;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mTvTip.getVisibility() == View.VISIBLE) {
                if (mSdpMessages.isEmpty()) {
                    mTvTip.setVisibility(View.GONE);
                    mRvMessages.removeOnScrollListener(this);
                } else {
                    int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
                    // Adapter position p holds list index p - 1, so this tests the message in the
                    // top visible row; the banner hides once that row is the marked one.
                    if (firstPosition >= 0 && firstPosition < mSdpMessages.size()) {
                        int index = firstPosition - 1;
                        index = Math.max(0, index);
                        ISDPMessage pMessage = mSdpMessages.get(index);
                        if (MessageUtils.hasKey(pMessage, "newMessageDivider")) {
                            mTvTip.setVisibility(View.GONE);
                            mRvMessages.removeOnScrollListener(this);
                        }
                    }
                }
            }
        }
    }

    protected interface TipOperator {
        void checkTip();
    }

    /**
     * 检测Activity是否满足该对话的要求
     */
    public interface ChatUIInterface {
        /**
         * 聊天错误时调用
         */
        void onChatError();

        /**
         * 在消息转发后调用
         */
        void onTransmitMsg(Bundle paramsMap, Class<? extends ChatFragment> typeClass);

        /**
         * Receives the toolbar in initComponent with its own title cleared, so mTvTitle shows the
         * name.
         */
        void setToolbar(Toolbar toolbar);

        /**
         * Passed to the bottom bar in initView.
         */
        boolean isBirthdayUser();

        /**
         * When true, onCreateView keeps the activity theme instead of the normal module theme.
         */
        boolean needBirthdayTheme();

        /**
         * Checked once in initView to decide whether pinch zoom of the font is handled.
         */
        boolean isSupportZoom();
    }

    /**
     * 调用addListTouchListener(OnTouchListener listener)可添加对mRvMessages的TouchListener
     * 会在原有处理结束后回调
     */
    private class TouchListenerDispatcher implements View.OnTouchListener {
        /**
         * Extra listeners added through addListTouchListener. Being a set, the same listener added
         * twice is registered once, and the call order is not fixed.
         */
        private Set<View.OnTouchListener> listeners = new HashSet<>();

        /**
         * Every list touch hides the keyboard and gives the list focus, which dispatchTouchEvent
         * needs before it handles zoom. Returns false so the list still handles the event,
         * whatever the extra listeners return.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ActivityUtil.hideSoftInput(ChatFragment.this.getActivity());
            mRvMessages.requestFocus();
            for (View.OnTouchListener onTouchListener : listeners) {
                onTouchListener.onTouch(v, event);
            }
            return false;
        }
    }

    /**
     * 添加对mRvMessages的onTouch事件的监听器
     * @param listener onTouchListener监听器
     */
    protected void addListTouchListener(View.OnTouchListener listener) {
        mOnTouchListener.listeners.add(listener);
    }

    /**
     * 移除对mRvMessages的onTouch事件的监听器
     * @param listener onTouchListener监听器
     */
    protected void removeListTouchListener(View.OnTouchListener listener) {
        mOnTouchListener.listeners.remove(listener);
    }

    /**
     * Reacts only to changes for this conversation's id, by redrawing the title icon.
     */
    NoDisturbObserver noDisturbObserver = new NoDisturbObserver() {

        @Override
        public void onNoDisturbStatusChanged(String conversationId, boolean isNoDisturb) {
            if (mConversation != null && mConversation.getConversationId() != null && mConversation.getConversationId().equals(conversationId)) {
                resetNoDisturb();
            }
        }
    };


    /**
     * Clicking the clip that is playing stops it; clicking any other clip starts it through the
     * helper built over the shared message list.
     */
    @Override
    public void onAudioClick(String path, String audioId) {
        if (path.equals(mMultiAudioPlayerHelper.getPlayingPath())) {
            MultiAudioPlayerHelper.stopPlay();
        } else {
            mMultiAudioPlayerHelper.play(getActivity(), new AudioPlayInfo(audioId, path));
        }
    }

    /**
     * Each playback state change redraws every row, so rows reflect the new playback state.
     */
    @Override
    public void onStartPlay() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStopPlay() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletePlay() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fails fast when the activity lacks ChatUIInterface, since the fragment casts getActivity to
     * it in many places.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ChatUIInterface)) {
            throw new IllegalArgumentException();
        }
        ActivityUtil.hideSoftInput(getActivity());
    }

    /**
     * Routes MotionEventManager callbacks to the fragment's zoom handlers. onZoom returns
     * handleOnZoom's result, a double touch returns false, and up ends the zoom before keeping the
     * base behaviour.
     */
    private class ChatZoomEventManager extends MotionEventManager {

        public ChatZoomEventManager() {
            super();
        }

        @Override
        protected boolean onZoom(float scale, float source) {
            return handleOnZoom(scale);
        }

        @Override
        protected boolean onDoubleTouchTown() {
            handleOnDoubleTouchTown();
            return false;
        }

        @Override
        protected boolean onUp(float touchX, float touchY) {
            handleOnUp();
            return super.onUp(touchX, touchY);
        }


    }

    protected void setActivityTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * The detail item opens the top menu popup below the toolbar when one was built, and the
     * detail screen otherwise. Any other item is left unhandled by returning false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.chat_menu_detail) {
            if (mTopMenu == null) {
                EventAspect.triggerEvent("IM_talk_news","聊天设置");
                gotoDetail();
            } else {
                mTopMenu.showAsDropDown(mToolbar, 0, 1);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The detail icon comes from getGotoDetailIconRes, which subclasses can override, and is
        // resolved through the skin.
        inflater.inflate(R.menu.im_chat_chat, menu);
        MenuItem goToDetailItem = menu.findItem(R.id.chat_menu_detail);
        ThemeUtils.setMenuIconFromSkin(goToDetailItem, getGotoDetailIconRes());
    }

    /**
     * Ignores a null message or a missing conversation. The message is split by MessageUtils with
     * a limit of 1000, and each part is added to the conversation. The list is not touched here,
     * because the conversation's send callbacks feed doSendMessage.
     */
    protected void sendMessage(ISDPMessage message) {
        if (message == null || mConversation == null) {
            return;
        }
        List<ISDPMessage> messages = MessageUtils.splitLongMessage(message, 1000);
        for (ISDPMessage isdpMessage : messages) {
            mConversation.addMessage(isdpMessage);
        }
    }

    /**
     * 如果已有ReplaceId相同的消息，把它从列表中移除
     */
    protected int replaceMessage(String replaceId) {
        // Removes the first entry whose replace id equals the given one and returns its former
        // index, or -1. The argument must not be null; the caller checks that it is non-empty.
        int sdpMessagesSize = mSdpMessages.size();
        for (int i = 0; i < sdpMessagesSize; ++i) {
            ISDPMessage sdpMessage = mSdpMessages.get(i);
            if (replaceId.equals(sdpMessage.getReplaceId())) {
                mSdpMessages.remove(sdpMessage);
                mAdapter.notifyItemRemoved(i + 1);// 第一项是MoreProgressBar
                return i;
            }
        }
        return -1;
    }
}
