/*
 * Static helpers that turn lottery SDK beans into the page's own display objects, copying only the
 * fields those objects hold.
 */
package com.nd.android.u.tast.lottery.util;

import com.nd.android.lottery.sdk.bean.LotteryRecord;
import com.nd.android.lottery.sdk.bean.PrizeComb;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;

/**
 * SDK 实体转换为抽奖页的数据结构。
 */
public class DataConvertor {

	public static LotUserData lotteryRecord2LotUserData(LotteryRecord record) {
		// Only the user name and prize id are copied; whatever else the record carries is left
		// behind.
		return new LotUserData(record.getUserName(), record.getPrizeId());
	}

	public static LotPrise prizeComb2LotPrise(PrizeComb comb) {
		return new LotPrise(comb.getPrizeName(), comb.getCateId());
	}
}
