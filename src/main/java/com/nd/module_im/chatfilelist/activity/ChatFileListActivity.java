/*
 * Builds its views in code and hands loading, searching, transfers and deletions to a presenter,
 * which reports back through the IView callbacks here. mFileInfos is the single source for the
 * list: callbacks edit it, and refreshFileList rebuilds the adapter rows from it and shows the
 * More button according to mHasMore. The plain list and search share one offset for paging.
 * Results that arrive after the search text changed are dropped by comparing them with the current
 * text. In pick mode the upload button is hidden; a clicked file is downloaded if needed, its
 * local path is returned and the screen finishes.
 */
package com.nd.module_im.chatfilelist.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.sdp.module_file_explorer.FMLocalFileActivity;
import com.nd.module_im.R;
import com.nd.module_im.chatfilelist.bean.FileGetResult;
import com.nd.module_im.chatfilelist.bean.FileInfo;
import com.nd.module_im.chatfilelist.bean.FileSearchResult;
import com.nd.module_im.chatfilelist.presenter.IChatFileListPresenter;
import com.nd.module_im.chatfilelist.presenter.impl.ChatFileListPresenterImpl;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.smartcan.content.model.Dentry;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

/**
 * 聊天文件列表：会话的文件（新的在前，更多），按名字搜索，点一个文件下载、打开、删除，上传中断的再传；
 * 上传本地文件。选文件时（{@link #KEY_PICK}）点一个文件下载后把它的本地路径交回（结果码 1，"paths"，
 * 如聊天界面读本地文件的结果）
 */
public class ChatFileListActivity extends AppCompatActivity implements IChatFileListPresenter.IView {

    public static final String KEY_CONTACT_TYPE = "contact_type";
    public static final String KEY_CONTACT_ID = "contact_id";
    /**
     * Boolean extra that turns on pick mode; only startForPick sets it.
     */
    public static final String KEY_PICK = "pick";
    public static final int RESULT_CODE_PICKED = 1;
    /**
     * Request code for the local file picker; it is checked only in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCAL_FILE = 1;

    private IChatFileListPresenter mPresenter;
    /**
     * Kept in the same order as the adapter rows, so a list position indexes straight into it.
     */
    private final List<FileInfo> mFileInfos = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mSearchKey;
    private Button mMore;
    private Button mUpload;
    private ProgressBar mProgress;
    private ProgressDialog mPending;
    private boolean mPick;
    /**
     * Both are overwritten by show from each result and used only by the More button for the next
     * page.
     */
    private boolean mHasMore;
    private long mOffset;
    /** 选文件时在下载、下载好后交回的文件 */
    private String mPickedId;

    public static void start(Context context, int contactType, long contactId) {
        context.startActivity(new Intent(context, ChatFileListActivity.class)
                .putExtra(KEY_CONTACT_TYPE, contactType).putExtra(KEY_CONTACT_ID, contactId));
    }

    /**
     * 打开服务器会话id的文件列表（个人 1，群 2）
     */
    public static void startByConversationId(Context context, String conversationId) {
        // An unknown conversation id shows a no-permission toast and opens nothing.
        Conversation conversation = _IMManager.instance.getConversation(conversationId);
        if (conversation == null) {
            ToastUtils.display(context, R.string.im_chat_no_permission);
            return;
        }
        // Type 2 for a group and 1 otherwise. The contact id string is parsed as a long, so a
        // non-numeric id throws NumberFormatException.
        start(context, ConversationUtils.isGroupConversation(conversation) ? 2 : 1,
                Long.valueOf(conversation.getContactId()));
    }

    /**
     * Takes the class to launch, so a subclass screen can be started; the caller receives
     * RESULT_CODE_PICKED with a one-element "paths" list.
     */
    protected static void startForPick(Activity activity, Class<? extends ChatFileListActivity> type,
                                       int contactType, long contactId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, type).putExtra(KEY_CONTACT_TYPE, contactType)
                .putExtra(KEY_CONTACT_ID, contactId).putExtra(KEY_PICK, true), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to everything created afterwards.
        setTheme(R.style.im_chat_IMModuleTheme);
        super.onCreate(savedInstanceState);
        // Read before createViews, which uses it for the title and for hiding the upload button.
        mPick = getIntent().getBooleanExtra(KEY_PICK, false);
        setContentView(createViews());
        // The presenter is created after the views because its callbacks touch them; a missing
        // contact type defaults to 1 and a missing id to 0.
        mPresenter = new ChatFileListPresenterImpl(this, this);
        mPresenter.onActivityCreate(getIntent().getIntExtra(KEY_CONTACT_TYPE, 1),
                getIntent().getLongExtra(KEY_CONTACT_ID, 0), null);
        // The first page is requested only if the screen was not finished during presenter setup.
        if (!isFinishing()) {
            mPresenter.getFileInfo(true, 0);
        }
    }

    private View createViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(mPick ? R.string.im_chat_file_pick : R.string.im_chat_file_list);
        root.addView(title);
        LinearLayout bar = new LinearLayout(this);
        mSearchKey = new EditText(this);
        mSearchKey.setId(R.id.chat_file_search_key);
        mSearchKey.setHint(R.string.im_chat_file_search_hint);
        mSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from offset 0, either the plain list or a search for the
                // trimmed text.
                reload();
            }
        });
        // Zero width with weight 1 lets the search field take whatever width the upload button
        // leaves.
        bar.addView(mSearchKey, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mUpload = new Button(this);
        mUpload.setId(R.id.chat_file_upload);
        mUpload.setText(R.string.im_chat_file_upload);
        mUpload.setVisibility(mPick ? View.GONE : View.VISIBLE);
        // Stays disabled until onGetConversation learns that the user may upload.
        mUpload.setEnabled(false);
        mUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatFileListActivity.this, FMLocalFileActivity.class),
                        REQUEST_CODE_LOCAL_FILE);
            }
        });
        bar.addView(mUpload);
        root.addView(bar);
        mProgress = new ProgressBar(this);
        mProgress.setVisibility(View.GONE);
        root.addView(mProgress);
        ListView list = new ListView(this);
        list.setId(R.id.chat_file_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mFileInfos directly; this holds because refreshFileList
                // builds the rows from it in order.
                onFileClick(mFileInfos.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mMore = new Button(this);
        mMore.setId(R.id.chat_file_more);
        mMore.setText(R.string.im_chat_file_more);
        mMore.setVisibility(View.GONE);
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging follows the current text: empty text fetches the next list page from
                // mOffset, otherwise the search continues with its more flag set.
                String key = mSearchKey.getText().toString().trim();
                if (key.isEmpty()) {
                    mPresenter.getFileInfo(false, mOffset);
                } else {
                    mPresenter.search(key, true, mOffset);
                }
            }
        });
        root.addView(mMore);
        return root;
    }

    /**
     * Starts again from offset 0 without appending, so the old rows are replaced when the result
     * arrives.
     */
    private void reload() {
        String key = mSearchKey.getText().toString().trim();
        if (key.isEmpty()) {
            mPresenter.getFileInfo(true, 0);
        } else {
            mPresenter.search(key, false, 0);
        }
    }

    private void onFileClick(final FileInfo fileInfo) {
        if (mPick) {
            // In pick mode an entry without a download dentry cannot be fetched, so the click is
            // ignored.
            if (fileInfo.fileDentry == null) {
                return;
            }
            mPickedId = fileInfo.id;
            if (fileInfo.state == FileInfo.State.DOWNLOADED) {
                // A file already on disk takes the success path at once, returning its stored
                // local path without a download.
                onDownloadFileInfoSuccess(fileInfo.id, fileInfo.localPath);
            } else {
                showPending(R.string.im_chat_file_downloading);
                mPresenter.downloadFile(fileInfo);
            }
            return;
        }
        // Entries being uploaded offer a retry only after a failure; others offer open, pause or
        // download by state. Delete is always last, so a downloaded file shows open and delete,
        // and an uploading one shows only delete.
        final List<Integer> actions = new ArrayList<>();
        if (fileInfo.uploadDentry != null) {
            if (fileInfo.state == FileInfo.State.UPLOAD_FAIL) {
                actions.add(R.string.im_chat_file_upload_again);
            }
        } else if (fileInfo.state == FileInfo.State.DOWNLOADED) {
            actions.add(R.string.im_chat_file_open);
        } else if (fileInfo.state == FileInfo.State.DOWNLOADING) {
            actions.add(R.string.im_chat_file_pause);
        } else {
            actions.add(R.string.im_chat_file_download);
        }
        actions.add(R.string.im_chat_file_delete);
        String[] items = new String[actions.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = getString(actions.get(i));
        }
        new AlertDialog.Builder(this).setTitle(fileInfo.name).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index of the tapped item maps back to the string resource id used for its
                // label, and the branch is chosen by that id.
                int action = actions.get(which);
                if (action == R.string.im_chat_file_upload_again) {
                    mPresenter.upload(fileInfo);
                } else if (action == R.string.im_chat_file_open) {
                    mPresenter.onFileSelected(ChatFileListActivity.this, fileInfo);
                } else if (action == R.string.im_chat_file_pause) {
                    mPresenter.pause(fileInfo);
                } else if (action == R.string.im_chat_file_download) {
                    mPresenter.downloadFile(fileInfo);
                    // Redraws right away instead of waiting for the first progress callback.
                    refreshFileList();
                } else {
                    // The only action left at this point is delete.
                    mPresenter.deleteFile(fileInfo);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The local file picker reports with RESULT_FIRST_USER and a "paths" list; each path
        // becomes a separate upload.
        if (requestCode == REQUEST_CODE_LOCAL_FILE && resultCode == RESULT_FIRST_USER && data != null
                && data.getStringArrayListExtra("paths") != null) {
            for (String path : data.getStringArrayListExtra("paths")) {
                mPresenter.upload(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached first and the progress dialog dismissed so no dialog outlives
        // the window.
        mPresenter.onActivityDestroy();
        clearPending();
        super.onDestroy();
    }

    /**
     * Linear search by id; null when the file is not in the shown list, for example when the
     * current search filters it out.
     */
    private FileInfo find(String id) {
        for (FileInfo fileInfo : mFileInfos) {
            if (fileInfo.id.equals(id)) {
                return fileInfo;
            }
        }
        return null;
    }

    /**
     * Without append the rows are replaced. hasMore and offset always take the latest result's
     * values.
     */
    private void show(List<FileInfo> fileInfos, boolean append, boolean hasMore, long offset) {
        if (!append) {
            mFileInfos.clear();
        }
        mFileInfos.addAll(fileInfos);
        mHasMore = hasMore;
        mOffset = offset;
        refreshFileList();
    }

    // ------------------------------------------------------------------ IView

    @Override
    public void showPending() {
        showPending(R.string.im_chat_loading);
    }

    @Override
    public void showPending(int msgResId) {
        // Dismisses any earlier dialog, so only one is shown at a time; the new one is
        // indeterminate and cannot be cancelled.
        clearPending();
        mPending = ProgressDialog.show(this, null, getString(msgResId), true, false);
    }

    @Override
    public void clearPending() {
        if (mPending != null) {
            mPending.dismiss();
            mPending = null;
        }
    }

    @Override
    public void toast(String msg) {
        ToastUtils.display(this, msg);
    }

    @Override
    public void toast(int msgResId) {
        ToastUtils.display(this, msgResId);
    }

    @Override
    public void showSearchingPb(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetFileInfoComplete(FileGetResult fileGetResult) {
        // List results are ignored while search text is present, so a late list reply cannot
        // overwrite search results; a refresh result replaces the rows and any other result
        // appends.
        if (mSearchKey.getText().toString().trim().isEmpty()) {
            show(fileGetResult.fileInfos, !fileGetResult.isRefresh, fileGetResult.hasMore, fileGetResult.offset);
        }
    }

    @Override
    public void onSearchComplete(FileSearchResult fileSearchResult) {
        // A search result is kept only if its key equals the current trimmed text. After typing
        // "re" and then "rep", the reply for "re" is dropped.
        if (fileSearchResult.key.equals(mSearchKey.getText().toString().trim())) {
            show(fileSearchResult.fileInfos, fileSearchResult.isMore, fileSearchResult.hasMore, fileSearchResult.offset);
        }
    }

    @Override
    public void onGetConversation(Conversation conversation) {
        // The upload right depends on the conversation, so it is checked again once the
        // conversation arrives.
        mUpload.setEnabled(mPresenter.hasRightToUpload());
    }

    @Override
    public void onFileDeleteComplete(boolean op, FileInfo fileInfo) {
        if (op) {
            // Removes the first row equal to the given entry, then confirms with its name.
            mFileInfos.remove(fileInfo);
            refreshFileList();
            toast(getString(R.string.im_chat_file_deleted, fileInfo.name));
        }
    }

    @Override
    public void onException(FileInfo fileInfo, Exception e) {
        // String.valueOf turns a null message into "null" rather than failing.
        toast(getString(R.string.im_chat_file_failed, String.valueOf(e.getMessage())));
    }

    @Override
    public void onDownloadFileInfoSuccess(String id, String localUrl) {
        // Only the download of the picked file returns a result and finishes; any other completed
        // download just redraws its row.
        if (mPick && id.equals(mPickedId)) {
            clearPending();
            ArrayList<String> paths = new ArrayList<>();
            paths.add(localUrl);
            setResult(RESULT_CODE_PICKED, new Intent().putStringArrayListExtra("paths", paths));
            finish();
            return;
        }
        refreshFileList();
    }

    @Override
    public void onDownloadFileInfoFaild(String id) {
        // Also dismisses the pick-mode dialog. The toast names the file, or falls back to its id
        // when it is not in the list.
        clearPending();
        FileInfo fileInfo = find(id);
        toast(getString(R.string.im_chat_file_download_failed, fileInfo == null ? id : fileInfo.name));
        refreshFileList();
    }

    /**
     * Each progress step rebuilds every row from mFileInfos.
     */
    @Override
    public void onDownloadFileInfoTransmitChage(String id, long bytes, long currentBytes) {
        refreshFileList();
    }

    @Override
    public void onDownloadFileInfoPause(String id) {
        refreshFileList();
    }

    @Override
    public void onUpLoadFileInfoSuccess(String id, Dentry url) {
        toast(getString(R.string.im_chat_file_uploaded, url.getName()));
        // Reloads from the first page so the uploaded file appears as the server lists it.
        reload();
    }

    @Override
    public void onUpLoadFileInfoFaild(String id, Exception e) {
        FileInfo fileInfo = find(id);
        if (fileInfo != null) {
            // Marking the state here is what makes the click dialog offer to upload it again.
            fileInfo.state = FileInfo.State.UPLOAD_FAIL;
            refreshFileList();
        }
        toast(R.string.im_chat_file_upload_failed);
    }

    @Override
    public void onUpLoadFileInfoTransmitChage(String id, long currentBytes, long max) {
        FileInfo fileInfo = find(id);
        if (fileInfo != null) {
            // currentBytes feeds the uploading row's progress text, which compares it with the
            // file's size; max is not used.
            fileInfo.state = FileInfo.State.UPLOADING;
            fileInfo.currentBytes = currentBytes;
            refreshFileList();
        }
    }

    @Override
    public void onUploadNewFile(FileInfo fileInfo) {
        // Any row with the same id is removed before the entry is put at the top, so an upload
        // never appears twice.
        FileInfo shown = find(fileInfo.id);
        if (shown != null) {
            mFileInfos.remove(shown);
        }
        mFileInfos.add(0, fileInfo);
        refreshFileList();
    }

    @Override
    public void refreshFileList() {
        // Rebuilds all rows, because callbacks change entries in place and only the strings in the
        // adapter are displayed.
        mAdapter.clear();
        for (FileInfo fileInfo : mFileInfos) {
            mAdapter.add(describe(fileInfo));
        }
        mMore.setVisibility(mHasMore ? View.VISIBLE : View.GONE);
    }

    /** 一行：文件名、大小和状态 */
    private String describe(FileInfo fileInfo) {
        // The size is formatted for the locale and used in every row format below.
        String size = Formatter.formatShortFileSize(this, fileInfo.size);
        switch (fileInfo.state) {
            case UPLOADING:
                return getString(R.string.im_chat_file_row_uploading, fileInfo.name,
                        Formatter.formatShortFileSize(this, fileInfo.currentBytes), size);
            case UPLOAD_FAIL:
                return getString(R.string.im_chat_file_row_upload_fail, fileInfo.name, size);
            case DOWNLOADING:
                return getString(R.string.im_chat_file_row_downloading, fileInfo.name,
                        Formatter.formatShortFileSize(this, fileInfo.currentBytes), size);
            case DOWNLOADED:
                return getString(R.string.im_chat_file_row_downloaded, fileInfo.name, size);
            default:
                // Any other state shows the name with the size in parentheses, or just the size
                // when the name is empty.
                return TextUtils.isEmpty(fileInfo.name) ? size : fileInfo.name + " (" + size + ")";
        }
    }

    @Override
    public void finishView() {
        // Lets the presenter close the screen.
        finish();
    }
}
