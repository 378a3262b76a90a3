/*
 * Holds one winner's user name and prize id; both are set only in the constructor and exposed
 * through getters.
 */
package com.nd.android.u.tast.lottery.dataStructure;

/**
 * 一条中奖记录（排行榜显示用）：用户名、奖品。
 */
public class LotUserData {
	private String userName;
	private long prize_id;

	public LotUserData(String userName, long prize_id) {
		this.userName = userName;
		this.prize_id = prize_id;
	}

	public String getUserName() {
		return userName;
	}

	public long getPrize_id() {
		return prize_id;
	}
}
