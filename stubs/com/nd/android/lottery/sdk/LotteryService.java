// Stand-in for the lottery SDK's record service: draw records of a turn by rank, for the marquee, of
// a user and the recent ones by rank, from the LotteryStore.
package com.nd.android.lottery.sdk;

import com.nd.android.lottery.sdk.bean.LotteryRecord;
import com.nd.android.lottery.sdk.bean.LotteryRecordGroup;
import com.nd.android.lottery.sdk.bean.LotteryRecordGroupList;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LotteryService {

    /** The turn's records of rank {@code sort} (0: all), best rank first, then newest; page from 0. */
    public LotteryRecordGroup getLotteryRecordByRank(long turnId, int page, int size, int sort) throws DaoException {
        synchronized (LotteryStore.class) {
            List<LotteryRecord> found = new ArrayList<>();
            for (List<LotteryRecord> rank : byRank(turnId, false).values()) {
                if (sort == 0 || rank.get(0).getRank() == sort) {
                    found.addAll(rank);
                }
            }
            return LotteryStore.page(sort, found, page, size);
        }
    }

    /** The turn's latest ten records that won a prize. */
    public LotteryRecordGroup getLotteryRecordInMarquee(long turnId) throws DaoException {
        synchronized (LotteryStore.class) {
            List<LotteryRecord> found = new ArrayList<>();
            for (LotteryRecord record : LotteryStore.get().records) {
                if (record.getTurnId() == turnId && record.getStatus() != 0) {
                    found.add(record);
                }
            }
            return LotteryStore.page(0, found, 0, 10);
        }
    }

    /** A user's records of turn {@code turnId} (0: all) and the last {@code time} days (0: all). */
    public LotteryRecordGroup getLotteryRecordByUser(long turnId, int page, int size, long uid, int time) throws DaoException {
        synchronized (LotteryStore.class) {
            long since = time > 0 ? System.currentTimeMillis() - time * 86400000L : Long.MIN_VALUE;
            List<LotteryRecord> found = new ArrayList<>();
            for (LotteryRecord record : LotteryStore.get().records) {
                if (record.getUid() == uid && (turnId == 0 || record.getTurnId() == turnId)
                        && record.getCreateDate() >= since) {
                    found.add(record);
                }
            }
            return LotteryStore.page(0, found, page, size);
        }
    }

    /** The turn's records that won a prize, a group a rank; count = the rank's winners. */
    public LotteryRecordGroupList getRecentLotteryRecord(long turnId) throws DaoException {
        synchronized (LotteryStore.class) {
            List<LotteryRecordGroup> groups = new ArrayList<>();
            for (List<LotteryRecord> rank : byRank(turnId, true).values()) {
                groups.add(LotteryStore.page(rank.get(0).getRank(), rank, 0, rank.size()));
            }
            return new LotteryRecordGroupList(groups);
        }
    }

    private static TreeMap<Integer, List<LotteryRecord>> byRank(long turnId, boolean winners) throws DaoException {
        TreeMap<Integer, List<LotteryRecord>> ranks = new TreeMap<>();
        for (LotteryRecord record : LotteryStore.get().records) {
            if (record.getTurnId() == turnId && (!winners || record.getStatus() != 0)) {
                if (!ranks.containsKey(record.getRank())) {
                    ranks.put(record.getRank(), new ArrayList<LotteryRecord>());
                }
                ranks.get(record.getRank()).add(record);
            }
        }
        return ranks;
    }
}
