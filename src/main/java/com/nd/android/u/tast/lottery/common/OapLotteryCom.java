/*
 * Wraps the lottery and backpack SDK services for the lottery screens: it loads a jackpot's prize
 * list, runs a draw, counts the tickets held in the backpack, and fetches record lists for the
 * ranking, marquee, personal-history and recent-winners views. Before returning records, the
 * ranking, marquee and recent-winners methods fill in nicknames from the user cache.
 * getRecentLotteryRecordList builds one flat list of RecentLotteryRecord rows: a head row per
 * prize rank, followed by one row per prize. Two private helpers find the record group for a rank
 * and pick up to two winners per prize. The class has no fields apart from its constants.
 */
package com.nd.android.u.tast.lottery.common;

import android.content.Context;

import com.nd.android.backpacksystem.sdk.BackpackManager;
import com.nd.android.backpacksystem.sdk.bean.Item;
import com.nd.android.lottery.R;
import com.nd.android.lottery.sdk.LotteryManager;
import com.nd.android.lottery.sdk.bean.Jackpot;
import com.nd.android.lottery.sdk.bean.JackpotList;
import com.nd.android.lottery.sdk.bean.LotteryRecord;
import com.nd.android.lottery.sdk.bean.LotteryRecordGroup;
import com.nd.android.lottery.sdk.bean.LotteryRecordGroupList;
import com.nd.android.lottery.sdk.bean.LotteryResult;
import com.nd.android.lottery.sdk.bean.Prize;
import com.nd.android.lottery.sdk.bean.PrizeComb;
import com.nd.android.lottery.sdk.bean.PrizeList;
import com.nd.android.u.tast.lottery.dataStructure.LotPrise;
import com.nd.android.u.tast.lottery.dataStructure.LotUserData;
import com.nd.android.u.tast.lottery.util.DataConvertor;
import com.nd.android.u.tast.lottery.vo.RecentLotteryRecord;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OapLotteryCom {
	
	public static final int LOT_COMMON_TYPE = 10000;	// 普通奖池
	public static final int LOT_NEWYEAR_TYPE = 10001;
	public static final int LOT_NEWYEAR_2_TYPE = 10002;
	public static final int LOT_ZHENGFU_TYPE = 10003;
	
	/**
	 * data结构{
	 * key = prizeId（奖品id），
	 * value = List<LotUserData>{唯一标识：用户id，即三个唯一标识中的任意一个，例如uid  省略中间属性，例如头像链接 姓名 时间 } 
	 * }
	 * @param turnid
	 * @param raffleSort
	 * @param page
	 * @param pageNum
	 * @return
	 */
	public HashMap<Long, List<LotUserData>> getRecordRankRaffles(long turnid, int raffleSort, int page, int pageNum) throws DaoException{
		// Records are grouped by prize id. Each list keeps the order the service returned, and a
		// prize whose records are all skipped gets no key.
		HashMap<Long, List<LotUserData>> data = new HashMap<Long, List<LotUserData>>();
		LotteryRecordGroup paraser = LotteryManager.INSTANCE.getLotteryService().getLotteryRecordByRank(turnid, page, pageNum, raffleSort);
		if (paraser != null && paraser.getItems() != null && paraser.getItems().size() != 0){
			List<LotteryRecord> items = paraser.getItems();
			for (LotteryRecord item : items) {
				// Records with status 0 are left out of the ranking.
				if(item.getStatus() == 0)continue;
				// The nickname comes from the local user cache only. On a cache miss the record
				// keeps whatever name it already had.
				User user = User.getUserDetailFromCache(item.getUid(), "nickname");
				if(user != null){
					item.setUserName(user.getNickName());
				}
				LotUserData lotUserData = DataConvertor.lotteryRecord2LotUserData(item);
				if(!data.containsKey(lotUserData.getPrize_id()) ){
					List<LotUserData> users = new ArrayList<LotUserData>();
					users.add(lotUserData);
					data.put(Long.valueOf(lotUserData.getPrize_id()), users);
				}else{
					data.get(lotUserData.getPrize_id()).add(lotUserData);
				}
			}
		}
		return data;
	}
	
	public int getItemByType(int ntypeid) throws DaoException {
		return getLotteryCount(ntypeid); 
	}
	/**
	 * Returns 0 both when the item is absent and when a DaoException is caught and printed, so a
	 * caller cannot tell a failure from an empty backpack.
	 */
	public int getLotteryTicketCountByItemId(int prizeId){
		int lotteryCount = 0;
		try {
			Item item = BackpackManager.getInstance().getItemService().getItem(prizeId);
			if(null != item){
				lotteryCount = item.getAmount();
			}
		} catch (DaoException e) {
			e.printStackTrace();
		}
		
		return lotteryCount;
	}
	
	/**
	 * 获取抽奖券数量
	 * @return
	 * @throws DaoException
	 */
	@Deprecated
	public int getLotteryCount(int ntypeid) throws DaoException{
		int nCount = 0;
		// Only items returned by this single call, with 0 and 100 as its last two arguments, are
		// counted.
		List<Item> itemList = BackpackManager.getInstance().getItemService().getItemList( ntypeid, 0, 100);
		if( null != itemList && itemList.size() > 0 ){
			for( Item element : itemList){
				// Sums the amounts across items of the type; for example, amounts 3 and 2 give 5.
				nCount += element.getAmount();
			}
		}
		return nCount;
	}
	
	/**
	 * 使用道具的方式获取用户当前抽奖券
	 * */
	public int getLotteryCount2(int prizeId)throws DaoException{ 
		return BackpackManager.getInstance().getItemService().getItemCountById(prizeId);
	}
	
	/**
	 * 获取奖品列表的方法，需要传入一个空列表和该接口的类型，其中，函数会获取物品列表，插入到该传参数列表中，并返回默认参数
	 * */
	public Jackpot getLotList(List<LotPrise> listPrise, int type) throws DaoException {
		// The returned turnId doubles as a status: 0 means no list was passed and no request was
		// made, and -1 means the service gave no usable jackpot.
		Jackpot jp = null;
		if (null == listPrise) {
			jp = new Jackpot();
			jp.setTurnId(0);
			return jp;
		} else {
			JackpotList jListParser = LotteryManager.INSTANCE.getJackpotService().getJackpot(type);
			if (jListParser == null || jListParser.getItems() == null || jListParser.getItems().size() == 0){
				jp = new Jackpot();
				jp.setTurnId(-1);
				return jp;
			}
			// Only the first jackpot in the service's list is used.
			jp = jListParser.getItems().get(0);
			if (jp != null && jp.getItems() != null && !jp.getItems().isEmpty()) {
				// The caller's list is cleared only once a non-empty jackpot is found, so on the
				// -1 paths it keeps its previous contents.
				listPrise.clear();
				for(PrizeComb item : jp.getItems()) {
					LotPrise prizeObj = DataConvertor.prizeComb2LotPrise(item);
					// Because of this filter, listPrise can end up shorter than jp.getItems(), or
					// even empty, while turnId is still valid.
					if(prizeObj.getCateId() <= 0)continue; // 剔除空钱包
					listPrise.add(prizeObj);
				}
			}else {
				jp = new Jackpot();
				jp.setTurnId(-1);
				return jp;
			}
			return jp;
		}
	}

	
	/**
	 * 奖池
	 * @param context
	 * @param turnid
	 * @param ntypeid
	 * @return
	 * @throws DaoException
	 */
	public LotteryResult lottery(Context context, long turnid, int ntypeid) throws DaoException {
		LotteryResult paraser = LotteryManager.INSTANCE.getJackpotService().lottery(turnid, ntypeid);
		// A null result is turned into a DaoException with code -1 and a localized message, so
		// callers handle a single error path.
		if(null == paraser) {
			String strInfo = context.getString(R.string.lot_wrong_return_data);
			throw new DaoException(-1, strInfo);
		}
		return paraser; 
	}
	
	/**
	 * 
	 * @param turnid
	 * @return 领取奖品轮播
	 * @throws DaoException
	 */
	public LotteryRecordGroup getRecordMarqueeRaffles(long turnid) throws DaoException{
		LotteryRecordGroup paraser = LotteryManager.INSTANCE.getLotteryService().getLotteryRecordInMarquee(turnid);
		// Unlike the ranking method, no status filter is applied here. A null group is returned
		// unchanged.
		if (paraser != null && paraser.getItems() != null){
			for (LotteryRecord item : paraser.getItems()) {
				User user = User.getUserDetailFromCache(item.getUid(), "nickname");
				if(user != null){
					item.setUserName(user.getNickName());
				}
			}
		}
		return paraser;
	}
	
	/**
	 * 
	 * @param page
	 * @param pageNum
	 * @param time
	 * @return 我的奖品
	 * @throws DaoException
	 */
	public LotteryRecordGroup getMyLotteryRecords(int page, int pageNum, int time) throws DaoException{
		LotteryRecordGroup Paraser = null;
		try {
			// If the current user cannot be resolved, the AccountException is printed and null is
			// returned, not an exception.
			long uid = UCManager.getInstance().getCurrentUser().getUserInfo().getUid();
			Paraser = LotteryManager.INSTANCE.getLotteryService().getLotteryRecordByUser(0L, page, pageNum, uid, time);
		} catch (AccountException e) {
			e.printStackTrace();
		}
		return Paraser;
	}
	
	/**
	 * 根据turnid获取最近的抽奖记录
	 * @param turnid
	 * @return
	 * @throws DaoException
	 */
	public List<RecentLotteryRecord> getRecentLotteryRecordList(long turnid) throws DaoException{
		List<RecentLotteryRecord> lstRecentLotteryRecords = null;
		PrizeList prizeList = LotteryManager.INSTANCE.getJackpotService().getPrizeListInJackPot(turnid);
		if(prizeList != null && prizeList.getItems() != null){
			// Sorts the service's list in place by the groups' natural order, and this order
			// becomes the order of the rank sections in the result.
			Collections.sort(prizeList.getItems());
		}else{
			lstRecentLotteryRecords = new ArrayList<RecentLotteryRecord>(0);
			return lstRecentLotteryRecords;
		}
		LotteryRecordGroupList recentListParser = LotteryManager.INSTANCE.getLotteryService().getRecentLotteryRecord(turnid);
		// When no recent records exist, the result is empty even though prizes were found.
		if(recentListParser == null || recentListParser.getItems() == null){
			lstRecentLotteryRecords = new ArrayList<RecentLotteryRecord>(0);
			return lstRecentLotteryRecords;
		}
		
		lstRecentLotteryRecords = new ArrayList<RecentLotteryRecord>();
		// 按排序后的奖级顺序写入
		for(PrizeList.PrizeListGroup item : prizeList.getItems()) {
			int rank = item .getRank();
			LotteryRecordGroup match = getLotteryRecordGroupByRank(rank , recentListParser.getItems());
			// A rank with no records still shows a head with count 0 and its prize rows, each with
			// a null winner list.
			if(match == null || match.getItems() == null || match.getItems().isEmpty()){
				lstRecentLotteryRecords.add(new RecentLotteryRecord(true, turnid, rank, 0));
				for( Prize prize : item.getItems()){
					RecentLotteryRecord ru = new RecentLotteryRecord(false, turnid,
							prize.getPrizeName(), prize.getImageId(), null);
					lstRecentLotteryRecords.add(ru);
				}
				continue;
			}
			// The head count comes from the group's own count, not from the number of records
			// shown.
			lstRecentLotteryRecords.add(new RecentLotteryRecord(true, turnid, rank, match.getCount()));	// 手动在顶头加一个头
			for( Prize prize : item.getItems()){
				// 过滤每个奖品得出的2条记录
				List<RecentLotteryRecord.UserLotteryRecord> matchUsers = get2UserLotteryRecordPerTime(prize.getPrizeId(),match.getItems());
				RecentLotteryRecord ru = new RecentLotteryRecord(false, turnid,
						prize.getPrizeName(), prize.getImageId(), matchUsers);
				lstRecentLotteryRecords.add(ru);
			}

		}
		return lstRecentLotteryRecords;
	}
	/**
	 * Linear scan that returns the first group whose rank matches, or null when none does.
	 */
	private LotteryRecordGroup getLotteryRecordGroupByRank(int rank, List<LotteryRecordGroup> items) {
		if(items == null  || items.isEmpty()){
			return null;
		}
		LotteryRecordGroup item = null;
		for (Iterator<LotteryRecordGroup>  it = items.iterator(); it.hasNext();) {
			item = it.next();
			if(item.getRank() == rank){
				return item;
			}
		}
		return null;
	}
	/**
	 * Returns at most two winners for the prize, in list order. The result is never null and is
	 * empty when nothing matches.
	 */
	private List<RecentLotteryRecord.UserLotteryRecord> get2UserLotteryRecordPerTime(long nPrizeId, List<LotteryRecord> recrods) {
        List<RecentLotteryRecord.UserLotteryRecord> nrecords = new ArrayList<>(2);
        if (recrods == null || recrods.isEmpty())
            return nrecords;
        for (LotteryRecord item : recrods) {
            if (item.getPrizeId() == nPrizeId) {
                RecentLotteryRecord.UserLotteryRecord nitem = new RecentLotteryRecord.UserLotteryRecord(item.getId(), item.getUid(), item.getCreateDate());
                // The nickname is set only on a cache hit; otherwise userName stays unset.
                User user = User.getUserDetailFromCache(item.getUid(), "nickname");
				if (user != null) {
					nitem.setUserName(user.getNickName());
				}
                nrecords.add(nitem);
                if (nrecords.size() == 2)
                    break;
            }
        }
        return nrecords;
    }
}
