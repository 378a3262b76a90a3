/*
 * Runs the group and friend-request calls of the SDK against a live backend, with alice signed in
 * before each test and the SDK stopped after it. Each test first calls observedGroups, which hooks
 * a group observer and a member observer onto alice's MyGroups. Those observers append short
 * strings to mEvents, so the later assertions on mEvents check both which group and member changes
 * the SDK reported and their order. The first test reads, searches, joins and dismisses groups.
 * The second handles invitations, friend requests and join applications, then decodes a system
 * notice.
 */
package nd.sdp.android.im;

import static nd.sdp.android.im.ImSdkTestUtil.ALICE;
import static nd.sdp.android.im.ImSdkTestUtil.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nd.sdp.android.im.core.CoreSession;
import nd.sdp.android.im.core.im.dbutil.MessageUtil;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;
import nd.sdp.android.im.core.im.imCore.messageParser.MessageParserFactory;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupChangedObserverAdapter;
import nd.sdp.android.im.sdk.group.GroupMemberChangedObserverAdapter;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupJoinResult;
import nd.sdp.android.im.sdk.group.enumConst.GroupMemberRole;
import nd.sdp.android.im.sdk.group.enumConst.GroupSearchType;
import nd.sdp.android.im.sdk.im.concern.ConcernManager;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.enumConst.SystemNotify;

/**
 * Groups and requests through the SDK's REST stand-in (18091), as the group pages and the system
 * notice rows call them: alice (10001) is in the study group 5001 (her own), bob owns the others. The
 * stand-in keeps its data while the tests run, so these tests change only groups and requests of their
 * own (5005-5008, the friend request of 10003).
 */
@RunWith(RobolectricTestRunner.class)
public class ImSdkGroupJobsTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     * Entries look like "add 5008", "remove 5005" or "MEMBER [uid] in 5006".
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ImSdkTestUtil.signInAndStart("alice");
    }

    @After
    public void tearDown() throws Exception {
        ImSdkTestUtil.stop();
    }

    /**
     * Only events that happen after this call are recorded, so each test calls it before any step
     * whose events it checks.
     */
    private MyGroups observedGroups() {
        MyGroups groups = _IMManager.instance.getMyGroups();
        groups.addGroupChangedObserver(new GroupChangedObserverAdapter() {
            @Override
            public void onAddGroup(Group group) {
                mEvents.add("add " + group.getGid());
            }

            @Override
            public void onRemoveGroup(long gid) {
                mEvents.add("remove " + gid);
            }
        });
        groups.addGroupMemberChangedObserver(new GroupMemberChangedObserverAdapter() {
            @Override
            public void onGroupMemberChanged(long gid, List<String> uids, GroupMemberRole role) {
                // The role prints through its toString and the uid list in list form. For example,
                // alice accepted into 5006 gives "MEMBER [" + ALICE + "] in 5006", as asserted
                // below.
                mEvents.add(role + " " + uids + " in " + gid);
            }
        });
        return groups;
    }

    /**
     * Keeps the list order. Most callers use contains or containsAll, but the keyword search below
     * compares for an exact list, so there the order and count matter.
     */
    private static List<Long> gids(List<Group> groups) {
        List<Long> gids = new ArrayList<>();
        for (Group group : groups) {
            gids.add(group.getGid());
        }
        return gids;
    }

    @Test
    public void myGroups_searchRecommendDetail_joinByPolicy_dismissOwnOnly() throws Exception {
        MyGroups groups = observedGroups();
        // containsAll only requires these two ids; other local groups may be present as well.
        assertTrue(gids(groups.getGroupList()).containsAll(Arrays.asList(5001L, 5005L)));
        assertEquals("Java study group", groups.getGroupByConversationId("grp-study").getGroupName());
        assertNull(groups.getLocalGroupByGid(5002));
        // alice's concerns are read at the start, for the notifications
        assertTrue(ImSdkTestUtil.idleUntil(3000, new ImSdkTestUtil.Condition() {
            @Override
            public boolean holds() {
                return ConcernManager.INSTANCE.isMyConcern("10002");
            }
        }));
        assertFalse(ConcernManager.INSTANCE.isMyConcern(ALICE));
        // Page 0 with up to 20 results; the keyword must match exactly one group.
        assertEquals(Arrays.asList(5008L), gids(groups.searchGroup(GroupSearchType.GroupSearchByKeyword, "basketball", 0, 20)));
        List<Long> recommended = gids(groups.getRecomGroup(0, 20));
        assertTrue(recommended.containsAll(Arrays.asList(5004L, 5008L)));
        // A group alice already belongs to is expected to be left out of the recommendations.
        assertFalse(recommended.contains(5001L));
        // A Group built from the gid alone still fetches its detail map. Each (int) cast unboxes
        // through Integer, so a value stored as another number type would throw
        // ClassCastException.
        Map<String, Object> detail = new Group(5008).getGroupExtInfo();
        assertEquals(5008, (int) detail.get("gid"));
        assertEquals(0, (int) detail.get("request_policy"));
        assertEquals(1, (int) detail.get("member_num"));

        assertEquals(GroupJoinResult.JOINED, groups.joinGroup(5008, ""));
        // The same call gives a different result for another group, and it adds no event and no
        // local group.
        assertEquals(GroupJoinResult.NOT_ALLOWED, groups.joinGroup(5004, ""));
        assertTrue(gids(groups.getGroupList()).contains(5008L));
        // The member count rises from 1 to 2 after alice's join.
        assertEquals(2, (int) new Group(5008).getGroupExtInfo().get("member_num"));
        // fail() makes the test fail if the call returns instead of throwing. The status code
        // shows the server refused the call.
        try {
            groups.dismissGroup(5008);
            fail("only the owner dismisses");
        } catch (ResourceException e) {
            assertEquals(403, e.getStatus().getCode());
        }
        assertTrue(groups.dismissGroup(5005));
        assertNull(groups.getLocalGroupByGid(5005));
        // Exact equality proves that the refused join and the 403 dismiss added no events, and
        // that joining 5008 raised no member-change event.
        assertEquals(Arrays.asList("add 5008", "remove 5005"), mEvents);
    }

    @Test
    public void invitationApplicationAndFriendRequest_handledOnce_noticesShownInChat() throws Exception {
        MyGroups groups = observedGroups();
        // Accepting the invitation to 5007 from 10002 adds the group, which is the first recorded
        // event.
        assertTrue(groups.approveGroupInvitation(5007, "10002", true));
        assertEquals("add 5007", mEvents.get(0));
        try {
            // A second acceptance of the same invitation must throw, and its error text comes from
            // the server's extra error info.
            groups.approveGroupInvitation(5007, "10002", true);
            fail("an invitation is handled once");
        } catch (ResourceException e) {
            assertEquals("该申请可能已被处理", e.getExtraErrorInfo().getMessage());
        }
        // The friend path reports a repeated handling with DaoException and a plain message,
        // unlike the group path above.
        assertTrue(_IMManager.instance.getMyFriends().acceptFriendRequest("10003", 0L));
        try {
            _IMManager.instance.getMyFriends().refuseFriendRequest("10003");
            fail("a friend request is handled once");
        } catch (DaoException e) {
            assertEquals("好友请求不存在", e.getMessage());
        }
        // The join waits for approval, so the group is not yet in alice's local list.
        assertEquals(GroupJoinResult.WAIT_FOR_APPROVAL, groups.joinGroup(5006, "Let me in"));
        assertNull(groups.getLocalGroupByGid(5006));

        // bob, the chess club's owner, takes alice in
        CoreSession.setUid(Long.parseLong(BOB));
        // The finally block restores alice's uid even if approveMember throws, so the rest of the
        // test and tearDown run as alice.
        try {
            assertTrue(new Group(5006).approveMember(ALICE, true));
        } finally {
            CoreSession.setUid(Long.parseLong(ALICE));
        }
        // The approval reaches alice's member observer as the second event, and 5006 then shows in
        // her group list.
        assertEquals("MEMBER [" + ALICE + "] in 5006", mEvents.get(1));
        assertTrue(gids(groups.getGroupList()).contains(5006L));

        // the notices of such requests go on to the chat; other system notices only refresh it
        String notice = "{\"type\":\"group_invited\",\"gid\":5007,\"uid\":\"10002\"}";
        // The notice is decoded by the parser registered for the SYSTEM content type. The same
        // JSON is then set as the raw message on the decoded object.
        SystemMessageImpl invited = (SystemMessageImpl) MessageParserFactory.instance
                .getParser(ContentType.SYSTEM.getStringValue()).decode(notice);
        invited.setRawMessage(notice);
        assertEquals(SystemNotify.GROUP_INVITED, invited.getSystemNotify());
        assertEquals(5007, invited.getGid());
        // A false result is what this test expects for a group_invited notice.
        assertFalse(MessageUtil.processSystemMessage(invited));
    }
}
