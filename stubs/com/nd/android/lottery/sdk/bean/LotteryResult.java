// Stand-in for the lottery SDK's draw result: the prize drawn.
package com.nd.android.lottery.sdk.bean;

public class LotteryResult {

    private final Prize prize;

    public LotteryResult(Prize prize) {
        this.prize = prize;
    }

    public Prize getPrize() {
        return prize;
    }
}
