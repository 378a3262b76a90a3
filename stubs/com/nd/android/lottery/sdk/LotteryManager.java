// Stand-in for the lottery SDK's entry: its record and jackpot services, working in-process on the
// LotteryStore.
package com.nd.android.lottery.sdk;

public enum LotteryManager {
    INSTANCE;

    private final LotteryService mLotteryService = new LotteryService();
    private final JackpotService mJackpotService = new JackpotService();

    public LotteryService getLotteryService() {
        return mLotteryService;
    }

    public JackpotService getJackpotService() {
        return mJackpotService;
    }
}
