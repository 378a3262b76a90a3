// Stand-in for the lottery SDK's list of jackpots.
package com.nd.android.lottery.sdk.bean;

import java.util.List;

public class JackpotList {

    private final List<Jackpot> items;

    public JackpotList(List<Jackpot> items) {
        this.items = items;
    }

    public List<Jackpot> getItems() {
        return items;
    }
}
