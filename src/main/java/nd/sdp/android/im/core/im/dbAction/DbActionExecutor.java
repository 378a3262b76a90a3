/*
 * Enum singleton owning one single-thread executor, so actions run one at a time in the order they
 * were submitted.
 */
package nd.sdp.android.im.core.im.dbAction;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库写操作队列：按加入的顺序在一个后台线程上执行
 */
public enum DbActionExecutor {
    INSTANCE;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void addAction(final String localMsgId, final DbAction action) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    action.execute();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged with the message id and does not escape the
                    // task, so later queued actions still run.
                    Log.e("DbActionExecutor", "action of " + localMsgId + " failed", e);
                }
            }
        });
    }
}
