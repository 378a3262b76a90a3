// Stand-in for the lottery SDK's draw record (status 0: nothing won).
package com.nd.android.lottery.sdk.bean;

public class LotteryRecord {

    private long id;
    private long turnId;
    private long uid;
    private String userName;
    private long prizeId;
    private int rank;
    private int status;
    private long createDate;

    public LotteryRecord() {
    }

    public LotteryRecord(long id, long turnId, long uid, PrizeComb prize, long createDate) {
        this.id = id;
        this.turnId = turnId;
        this.uid = uid;
        this.prizeId = prize.getPrizeId();
        this.rank = prize.getRank();
        this.status = prize.getCateId() > 0 ? 1 : 0;
        this.createDate = createDate;
    }

    public long getId() {
        return id;
    }

    public long getTurnId() {
        return turnId;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getPrizeId() {
        return prizeId;
    }

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateDate() {
        return createDate;
    }
}
