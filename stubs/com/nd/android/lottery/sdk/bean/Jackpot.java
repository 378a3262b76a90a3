// Stand-in for the lottery SDK's jackpot: one turn of a pool type and its prizes.
package com.nd.android.lottery.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class Jackpot {

    private long turnId;
    private int type;
    private List<PrizeComb> items = new ArrayList<>();

    public long getTurnId() {
        return turnId;
    }

    public void setTurnId(long turnId) {
        this.turnId = turnId;
    }

    public int getType() {
        return type;
    }

    public List<PrizeComb> getItems() {
        return items;
    }
}
