/*
 * Plain holder for a prize's display name and category id; both are set only in the constructor
 * and read through getters.
 */
package com.nd.android.u.tast.lottery.dataStructure;

/**
 * 奖池中的一个奖品（抽奖页显示用）；cateId <= 0 为空钱包。
 */
public class LotPrise {
	private String name;
	private int cateId;

	public LotPrise(String name, int cateId) {
		this.name = name;
		this.cateId = cateId;
	}

	public String getName() {
		return name;
	}

	public int getCateId() {
		return cateId;
	}
}
