// Stand-in for the lottery SDK's record groups, one a rank.
package com.nd.android.lottery.sdk.bean;

import java.util.List;

public class LotteryRecordGroupList {

    private final List<LotteryRecordGroup> items;

    public LotteryRecordGroupList(List<LotteryRecordGroup> items) {
        this.items = items;
    }

    public List<LotteryRecordGroup> getItems() {
        return items;
    }
}
