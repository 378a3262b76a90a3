/*
 * Lists, searches, fetches and deletes the files stored for a chat contact through the
 * content-service DAO, using a session resolved for that contact. Each public method gets a
 * Session from getSession, first from cache and then by forced refresh, and passes its token (and
 * for listing and search, its path) to a private network helper. A DaoException with status 403
 * causes one forced session refresh and one retry. Any other DaoException propagates. Results come
 * back as FileDentry objects tagged with the contact type and id, and null means no session or no
 * data.
 */
package com.nd.module_im.chatfilelist.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.module_im.chatfilelist.bean.FileDentry;
import com.nd.module_im.chatfilelist.bean.Session;
import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.DentryList;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import nd.sdp.android.im.sdk.fileTransmit.SessionProvider;
import nd.sdp.android.im.sdk.fileTransmit.SessionInfo;
import nd.sdp.android.im.sdk.im.conversation.Conversation;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;

public class FileDentryDaoManager {

    /**
     * Status code that marks a stale session: every public method here refreshes the session once
     * and retries when a DaoException carries it.
     */
    public static final int SESSION_AUTH_ERROR = 403;
    /**
     * 获取session
     *
     * @param contactType 会话类型
     * @param contactId   会话id
     * @param force       强制刷新session，并非从缓存中取
     * @return Session 实体对象
     */
    public static Session getSession(int contactType, long contactId, boolean force) throws Exception {
        SessionInfo sessionInfo;
        Session session = new Session();

        // Types 1 and 2 first look up a person or group conversation and ask for a FILE session by
        // its conversation id. Types 3 and 4 pass the contact id straight to getSessionForCNF or
        // getSessionForPsp. Any other type yields null.
        switch (contactType) {
            case 1:
                //个人
                Conversation personConversation = MessageEntity.PERSON.getConversation("" + contactId);
                if (personConversation == null) {//此处约定返回空，而不是抛出异常，统一在上层处理
                    return null;
                }

                sessionInfo = SessionProvider.instance.getSessionByConversationId(personConversation.getConversationId(), force, ContentType.FILE);
                break;
            case 2:
                //群
                Conversation groupConversation = MessageEntity.GROUP.getConversation("" + contactId);
                if (groupConversation == null) {//此处约定返回空，而不是抛出异常，统一在上层处理
                    return null;
                }

                sessionInfo = SessionProvider.instance.getSessionByConversationId(groupConversation.getConversationId(), force, ContentType.FILE);
                break;
            case 3:
                sessionInfo = SessionProvider.instance.getSessionForCNF("" + contactId, force);
                break;
            case 4:
                sessionInfo = SessionProvider.instance.getSessionForPsp("" + contactId, force);
                break;
            default:
                return null;
        }

        // A null SessionInfo also gives null, so callers cannot tell it apart from an unknown type
        // or a missing conversation.
        if (sessionInfo == null) {
            session = null;
        } else {
            session.session = sessionInfo.getSession();
            session.path = sessionInfo.getPath();
        }

        return session;
	}
	
	/**
     * 获取文件列表
     * @param contactType   会话类型
     * @param contactId     会话id
     * @param filter        过滤条件
     * @param pageSize      每页数量，-1表示全量获取
     * @param orderBy       排序方式
     * @return              文件列表
     * @throws Exception
     */
    public static List<FileDentry> getFileDentries(int contactType, long contactId, String filter, int pageSize, String orderBy) throws Exception {
        //先到本地获取
        Session session = getSession(contactType, contactId, false);

        // The cached session is tried first. A forced refresh is made only when that lookup yields
        // null.
        if (session == null) {
            //获取session失败，再刷新一次
            session = getSession(contactType, contactId, true);
        }
        if(session == null){
            return null;
        }
        String path = session.path;


        List<Dentry> list;
        try {
            // A null dentryId means the query is limited only by the session's path.
            list = getListNet(null, path, filter, pageSize, orderBy, session.session);

        } catch (DaoException e) {
            // The retry keeps the path read from the first session and only swaps in the refreshed
            // token. A second DaoException from the retry is not caught and propagates.
            if (e.getStatus().getCode() != SESSION_AUTH_ERROR) {
                throw e;
            }
            session = getSession(contactType, contactId, true);
            if(session == null){
                return null;
            }
            list = getListNet(null, path, filter, pageSize, orderBy, session.session);
        }
        // Null here comes from getListNet's full-fetch mode when its first page is missing.
        if(list == null){
            return null;
        }
        // Each Dentry is copied into a FileDentry and stamped with the contact it was listed for,
        // so rows can later be queried by contact_type and contact_id.
        List<FileDentry> fileDentryList = new LinkedList<>();
        for (Dentry dentry : list) {
            FileDentry fDentry = new FileDentry();
            fDentry.setFromDentry(dentry);
            fDentry.setContactType(contactType);
            fDentry.setContactId(contactId);
            fileDentryList.add(fDentry);
        }
        return fileDentryList;
    }
	
	/**
	 * Builds a query condition from the optional id and path. pageSize -1 pulls every entry by
	 * repeated requests, and any other value makes one request that uses the caller's filter. In
	 * full mode the filter argument is not used.
	 */
	private static List<Dentry> getListNet(UUID dentryId, String uploadPath, String filter, int pageSize, String orderBy, String session) throws DaoException {
        DentryDao dao;
        Dentry condition = new Dentry();
        if (dentryId != null) {
            condition.setDentryId(dentryId);
        }

        if (!TextUtils.isEmpty(uploadPath)) {
            condition.setPath(uploadPath);
        }

        List<Dentry> list;

        // Full mode accepts only "updateAt asc" as given; any other orderBy becomes "updateAt
        // desc". The cursor operator follows the direction: lt for descending and gt for
        // ascending, so each next page starts past the last item already seen.
        if (pageSize == -1) {
            String lt;
            //全量获取
            if ("updateAt desc".equals(orderBy)) {
                orderBy = "updateAt desc";
                lt = "updateAt lt ";
            } else if ("updateAt asc".equals(orderBy)) {
                orderBy = "updateAt asc";
                lt = "updateAt gt ";
            } else {
                orderBy = "updateAt desc";
                lt = "updateAt lt ";
            }


            dao = new DentryDao();
            list = new LinkedList<>();
            int localPageSize = 1000;
            // The first page has no filter. A null page here makes the whole call return null.
            DentryList dentryList = dao.list(condition, null, localPageSize, orderBy, UUID.fromString(session));
            if(dentryList == null){
                return null;
            }
            List<Dentry> gotList = dentryList.getDentries();
            if (gotList == null) {
                return null;
            }
            list.addAll(gotList);


            long lastUpdate;
            // Paging goes on only while a page comes back full. For example, if the first 1000
            // entries end with updateAt 500, the next request filters "updateAt lt 500". A reply
            // of 300 entries is added and ends the loop.
            while (gotList.size() >= localPageSize) {//可以迭代着去拿了
                lastUpdate = gotList.get(gotList.size() - 1).getUpdateAt();
                dentryList = dao.list(condition, lt + lastUpdate, localPageSize, orderBy, UUID.fromString(session));
                // A missing page during iteration just stops the loop, and the pages already
                // gathered are returned.
                if(dentryList == null){
                    break;
                }
                gotList = dentryList.getDentries();
                if (gotList == null) {
                    break;
                }
                list.addAll(gotList);
            }
        } else {
            dao = new DentryDao();
            // Paged mode makes a single request with the caller's filter, page size and order.
            list = dao.list(condition, filter, pageSize, orderBy, UUID.fromString(session)).getDentries();
        }

        return list;
    }
	
	/**
	 * Uses the same session steps as listing. Without any session it returns silently. After a
	 * 403, if the refreshed session is null, the original exception is rethrown instead of
	 * returning.
	 */
	public static void delete(FileDentry fileDentry, int contactType, long contactId) throws Exception {
        Session session = getSession(contactType, contactId, false);

        if (session == null) {
            //获取session失败，再刷新一次
            session = getSession(contactType, contactId, true);
        }
        if(session == null){
            return;
        }

        try {
            // The stored dentry id must be a valid UUID string, or UUID.fromString throws
            // IllegalArgumentException before any request is made.
            delete(UUID.fromString(fileDentry.getDentryId()), session.session);
        } catch (DaoException e) {
            if (e.getStatus().getCode() != SESSION_AUTH_ERROR) {
                throw e;
            }
            session = getSession(contactType, contactId, true);
            if (session != null) {
                delete(UUID.fromString(fileDentry.getDentryId()), session.session);
            } else{
                throw e;
            }
        }

    }
	
	/**
	 * The delete condition carries only the dentry id. The session token string is parsed as a
	 * UUID.
	 */
	private static void delete(UUID dentryId, String session) throws DaoException {
        Dentry dentry = new Dentry();
        dentry.setDentryId(dentryId);
        DentryDao dao = new DentryDao();
        dao.delete(dentry, UUID.fromString(session));
    }
	
	/**
     * 根据dentryId/path获取Dentry对象
     */
    public static Dentry getFileDentry(UUID dentryId, String path, int contactType, long contactId) throws Exception {
        //先到本地获取
        Session session = getSession(contactType, contactId, false);

        if (session == null) {
            //获取session失败，再刷新一次
            session = getSession(contactType, contactId, true);
        }
        if(session == null){
            return null;
        }

        DentryDao dao = new DentryDao();
		// Path and id each become a one-element list only when given. Otherwise null is passed, so
		// the lookup can be by id, by path, or both.
		List<String> strings = null;
        if (!TextUtils.isEmpty(path)) {
            strings = new LinkedList<>();
            strings.add(path);
        }

        List<UUID> uuids = null;
        if (dentryId != null) {
            uuids = new LinkedList<>();
            uuids.add(dentryId);
        }
        
        DentryList dentries;
        try {
            // Results are ordered by updateAt descending, so the element taken below is the most
            // recently updated match.
            dentries = dao.multiGet(uuids, strings, "updateAt desc", UUID.fromString(session.session));
        } catch (DaoException e) {
            if (e.getStatus().getCode() != SESSION_AUTH_ERROR) {
                throw e;
            } else {
                session = getSession(contactType, contactId, true);
                if (session == null) {
                    return null;
                }
                dentries = dao.multiGet(uuids, strings, "updateAt desc", UUID.fromString(session.session));
            }
        }

        // An empty or missing result gives null rather than an exception.
        Dentry dentry = null;
        if (dentries != null && dentries.getDentries() != null
                && dentries.getDentries().size() != 0) {
            dentry = dentries.getDentries().get(0);
        }

        return dentry;
    }
	
	private static List<Dentry> searchDentryNet(String searchName, String parentDentryId, String path, String filter, int pageSize, String orderBy, String session) throws DaoException {
        // The search name is URL-encoded with Uri.encode before it is sent as the search value.
        // The DentryList returned by search is used without a null check.
        String val = Uri.encode(searchName);
        DentryList dentryList = Dentry.search(path, parentDentryId, val, filter, orderBy, pageSize, UUID.fromString(session), null);
        return dentryList.getDentries();
    }
	
	/**
	 * Follows the same session, 403 retry and wrapping steps as getFileDentries, but runs a name
	 * search under the session path with no parent dentry id.
	 */
	public static List<FileDentry> searchDentry(String searchName, String filter, String orderBy, int pageSize, int contactType, long contactId) throws Exception {
        //先到本地获取
        Session session = getSession(contactType, contactId, false);

        if (session == null) {
            //获取session失败，再刷新一次
            session = getSession(contactType, contactId, true);
        }
        if(session == null){
            return null;
        }
        String path = session.path;

        List<Dentry> list;
        try {
            list = searchDentryNet(searchName, null, path, filter, pageSize, orderBy, session.session);

        } catch (DaoException e) {
            if (e.getStatus().getCode() != SESSION_AUTH_ERROR) {
                throw e;
            }
            session = getSession(contactType, contactId, true);
            if(session == null){
                return null;
            }
            list = searchDentryNet(searchName, null, path, filter, pageSize, orderBy, session.session);
        }
        if(list == null){
            return null;
        }
        List<FileDentry> fileDentryList = new LinkedList<>();
        for (Dentry dentry : list) {
            FileDentry fDentry = new FileDentry();
            fDentry.setFromDentry(dentry);
            fDentry.setContactType(contactType);
            fDentry.setContactId(contactId);
            fileDentryList.add(fDentry);
        }

        return fileDentryList;
	}

}
