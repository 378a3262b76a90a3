/*
 * Resolves an agent user by uri, first from the local ORM database and otherwise from the IM
 * service. A fetched user is saved, so the next lookup is served locally.
 */
package nd.sdp.android.im.core.agent;

import android.net.Uri;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;

import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.sdk.ImSdk;

/**
 * 智能体用户：先查用户库，没有时向服务器查询（GET {IM服务}/agents/{uri}）并保存
 */
public final class AgentUserLoader {

    private AgentUserLoader() {
    }

    /**
     * @return 智能体用户；不是智能体或查询失败时为null
     */
    public static AgentUser getAgentUser(String uri) {
        OrmDbUtils db = OrmDbManager.getDbUtils();
        if (db != null) {
            try {
                // The first matching row is used; a missing database or a DbException falls
                // through to the network request.
                List<AgentUser> users = db.findAll(SqlSelectorBuilder.from(AgentUser.class).where("uri", "=", uri));
                if (!users.isEmpty()) {
                    return users.get(0);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        try {
            String url = Uri.parse(ImSdk.getBaseUrl()).buildUpon().appendPath("agents").appendPath(uri).build().toString();
            AgentUser user = new ClientResource(url).get(AgentUser.class);
            if (user != null) {
                // The uri is set before saving so that the stored row matches the where clause
                // used above.
                user.setUri(uri);
                AgentUserSaver.save(user);
            }
            return user;
        } catch (ResourceException e) {
            // On a ResourceException nothing is saved and null is returned.
            return null;
        }
    }
}
