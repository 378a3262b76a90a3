/*
 * Runs the lottery facade under Robolectric against prepared lottery and backpack data, signing
 * the first test account in before each test and out after it. The tests check winner records and
 * the grouping of recent records, ticket counts by item and by type, and prize lists with their
 * turn ids. They also check that a draw spends a ticket and is recorded, and that it fails with a
 * DaoException for id 99 or for an account without tickets.
 */
package com.nd.android.u.tast.lottery.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.nd.android.lottery.R;
import com.nd.android.lottery.sdk.bean.LotteryResult;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.vo.RecentLotteryRecord;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.exception.DaoException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The lottery facade on the SDK stand-ins' data (stubs/data/lottery.json, backpack.json), as alice.
 */
@RunWith(RobolectricTestRunner.class)
public class OapLotteryComTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own facade.
     */
    private final OapLotteryCom com = new OapLotteryCom();

    @Before
    public void signIn() {
        UCManager.getInstance().login("alice", "alice123");
    }

    @After
    public void signOut() {
        UCManager.getInstance().logout();
    }

    @Test
    public void records() throws Exception {
        // Winners of prize 21, newest first: nicknames from the UC cache, Carol (not there) as recorded.
        List<String> names = new ArrayList<>();
        // The map is keyed by prize id; the expected name order is newest first.
        for (LotUserData user : com.getRecordRankRaffles(1, 0, 0, 20).get(21L)) {
            names.add(user.getUserName());
        }
        assertEquals("[Bob, Carol, Alice]", names.toString());
        assertEquals("Alice", com.getRecordMarqueeRaffles(1).getItems().get(1).getUserName());
        assertEquals(3, com.getMyLotteryRecords(0, 2, 0).getCount());

        // Rank heads and prize rows: Tablet; Headphones (2 of its 3 winners), Power bank; Coffee voucher.
        List<RecentLotteryRecord> recent = com.getRecentLotteryRecordList(1);
        // Seven rows in all: three rank heads and four prize rows. Row 2 is the head just before
        // the Headphones row.
        assertEquals(7, recent.size());
        assertEquals(3, recent.get(2).getCount());
        assertEquals("Headphones", recent.get(3).getPrizeName());
        // The Headphones row lists two users, while the head before it reports a count of 3.
        assertEquals(2, recent.get(3).getUserLotteryRecordList().size());
        assertEquals("Bob", recent.get(3).getUserLotteryRecordList().get(0).getUserName());
    }

    @Test
    public void ticketCounts() throws Exception {
        // Ticket counts from the prepared backpack: by item id for 501 and 502, and by lottery
        // type for the common and new-year types.
        assertEquals(3, com.getLotteryTicketCountByItemId(501));
        assertEquals(2, com.getLotteryCount2(502));
        assertEquals(5, com.getLotteryCount(OapLotteryCom.LOT_COMMON_TYPE));
        assertEquals(1, com.getItemByType(OapLotteryCom.LOT_NEWYEAR_TYPE));
    }

    @Test
    public void prizeList() throws Exception {
        // A null list still gives a jackpot, but with turn id 0. Passing a list fills it and gives
        // turn id 1.
        assertEquals(0, com.getLotList(null, OapLotteryCom.LOT_COMMON_TYPE).getTurnId());
        List<LotPrise> prizes = new ArrayList<>();
        assertEquals(1, com.getLotList(prizes, OapLotteryCom.LOT_COMMON_TYPE).getTurnId());
        assertEquals(4, prizes.size());
        assertEquals("Coffee voucher", prizes.get(3).getName());
        // A jackpot with no prizes, and no jackpot.
        assertEquals(-1, com.getLotList(prizes, OapLotteryCom.LOT_NEWYEAR_TYPE).getTurnId());
        assertEquals(-1, com.getLotList(prizes, OapLotteryCom.LOT_NEWYEAR_2_TYPE).getTurnId());
    }

    @Test
    public void draw() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LotteryResult result = com.lottery(context, 1, OapLotteryCom.LOT_COMMON_TYPE);
        // The draw spends one common ticket, taking the count from the 5 seen in ticketCounts to
        // 4.
        assertEquals(4, com.getLotteryCount(OapLotteryCom.LOT_COMMON_TYPE));
        // The newest record holds the prize the draw returned.
        assertEquals(result.getPrize().getPrizeId(), com.getMyLotteryRecords(0, 1, 0).getItems().get(0).getPrizeId());
        try {
            // Id 99 fails with the lot_wrong_return_data text from resources.
            com.lottery(context, 99, OapLotteryCom.LOT_COMMON_TYPE);
            fail();
        } catch (DaoException e) {
            assertEquals(context.getString(R.string.lot_wrong_return_data), e.getMessage());
        }
        // Switches to a second account, which has no ticket in its backpack; signOut after the
        // test ends this session too.
        UCManager.getInstance().login("bob", "bob123");
        try {
            com.lottery(context, 1, OapLotteryCom.LOT_COMMON_TYPE);
            fail();
        } catch (DaoException e) {
            // The server's error code is carried in the exception's extra info, not in its
            // message.
            assertEquals("BACKPACK/ITEM_NOT_ENOUGH", e.getExtraErrorInfo().getCode());
        }
    }
}
