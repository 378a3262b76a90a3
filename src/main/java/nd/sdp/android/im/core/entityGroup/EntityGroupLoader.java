/*
 * Wraps two REST calls to the group service and one local lookup: a GET that resolves a
 * conversation id to its group, a POST that creates a group's shared-folder session, and a fetch
 * of a file session from GroupFileSessionManager. Each REST call builds a ClientResource and
 * passes it through RestfulRequestConfigurer before sending.
 */
package nd.sdp.android.im.core.entityGroup;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.List;

import nd.sdp.android.im.contact.group.GroupSession;
import nd.sdp.android.im.contact.group.GroupUrls;
import nd.sdp.android.im.contact.group.GroupFileSessionManager;
import nd.sdp.android.im.contact.group.groupFile.GroupFileSession;
import nd.sdp.android.im.contact.tool.RestfulRequestConfigurer;
import nd.sdp.android.im.core.utils.GroupIdParser;

/**
 * 群组加载管理器
 */
public final class EntityGroupLoader {

	/**
	 * Only the first group of the returned list is kept. A null body, null list or empty list all
	 * yield null, and server errors surface from cr.get as ResourceException.
	 */
	public static EntityGroup fetchGroupByConversationId(String conversationId) throws ResourceException {
		EntityGroup group = null;
		//拼出请求路径
		String url = GroupUrls.BASE_URL
				+ "/groups?convid=" + conversationId;
		ClientResource cr = new ClientResource(url);
		RestfulRequestConfigurer.configure(cr);
		//cr的get方法从服务器获取数据并封装为EntityGroupInfo类型
		EntityGroupInfo info = cr.get(EntityGroupInfo.class);
		if (info != null) {
			final List<EntityGroup> groups = info.getGroups();
			if (groups != null && !groups.isEmpty()) {
				group = groups.get(0);
			}
		}

		return group;
	}

	/**
	 * 创建群共享文件夹
	 * @param gid 群id
	 * @return 群共享文件夹Session
	 * @throws ResourceException 服务器返回错误时抛出
	 */
	public static GroupSession createGroupSession(String gid) throws ResourceException {
		// gid fills the single %s, so gid "123" gives BASE_URL + "/groups/123/content/session".
		final String url = String.format(GroupUrls.BASE_URL
				+ "/groups/%s/content/session", gid);//拼出url
		final ClientResource cr = new ClientResource(url);//初始化
		RestfulRequestConfigurer.configure(cr);//配置请求

		final GroupSession session = cr.post(GroupSession.class);//发送请求
		return session;
	}

	/**
	 * 获取群共享文件Session
	 * @param gid 群id
	 * @return 群id为空时返回null
	 */
	public static GroupFileSession getGroupFileSession(String gid) {
		GroupFileSession fileSession = null;
		if (TextUtils.isEmpty(gid)) {//判断群组ID是否为空
			return fileSession;
		}
		// No request is made here; the session comes from the in-process GroupFileSessionManager,
		// keyed by the numeric id.
		long lGid = GroupIdParser.parse(gid);//将群组ID转换成long类型
		fileSession = GroupFileSessionManager.getInstance().getGroupFileSession(lGid);//获取群共享文件Session
		return fileSession;
	}
}
