// Stand-in for the lottery SDK's group of draw records: one page of them, their rank (0: all ranks)
// and how many there are in all.
package com.nd.android.lottery.sdk.bean;

import java.util.List;

public class LotteryRecordGroup {

    private final int rank;
    private final int count;
    private final List<LotteryRecord> items;

    public LotteryRecordGroup(int rank, int count, List<LotteryRecord> items) {
        this.rank = rank;
        this.count = count;
        this.items = items;
    }

    public int getRank() {
        return rank;
    }

    public int getCount() {
        return count;
    }

    public List<LotteryRecord> getItems() {
        return items;
    }
}
