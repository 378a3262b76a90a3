/*
 * Inserts or updates an agent user in the ORM database. A null database or user makes the call a
 * no-op, and a DbException is printed and swallowed.
 */
package nd.sdp.android.im.core.agent;

import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;

/**
 * 保存智能体用户到用户库
 */
public final class AgentUserSaver {

    private AgentUserSaver() {
    }

    public static void save(AgentUser user) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db != null && user != null) {
            try {
                db.saveOrUpdate(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
