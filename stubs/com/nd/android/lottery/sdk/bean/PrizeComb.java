// Stand-in for the lottery SDK's jackpot entry: a prize with its rank, category (0 = nothing won) and
// the stock left.
package com.nd.android.lottery.sdk.bean;

public class PrizeComb {

    private long prizeId;
    private String prizeName;
    private String imageId;
    private int rank;
    private int cateId;
    private int stock;

    public long getPrizeId() {
        return prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getImageId() {
        return imageId;
    }

    public int getRank() {
        return rank;
    }

    public int getCateId() {
        return cateId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
