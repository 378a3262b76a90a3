/*
 * Unit of work that DbActionExecutor runs on its single worker thread.
 */
package nd.sdp.android.im.core.im.dbAction;

/**
 * 一次数据库写操作
 */
public interface DbAction {

    void execute();
}
