// Stand-in for the lottery SDK's prize of a prize list (and of a draw's result).
package com.nd.android.lottery.sdk.bean;

public class Prize {

    private final long prizeId;
    private final String prizeName;
    private final String imageId;

    public Prize(PrizeComb comb) {
        prizeId = comb.getPrizeId();
        prizeName = comb.getPrizeName();
        imageId = comb.getImageId();
    }

    public long getPrizeId() {
        return prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getImageId() {
        return imageId;
    }
}
