/*
 * Holds one row of the recent-winners list. A head row carries a prize rank and its record count;
 * a prize row carries a name, an image id and its winner list. isHead says which kind a row is.
 * Each constructor sets only its own kind's fields, so the others keep Java defaults (0 or null).
 * The nested UserLotteryRecord holds a single winner's id, uid, date, name and department.
 */
package com.nd.android.u.tast.lottery.vo;

import java.util.List;

public class RecentLotteryRecord {
	private boolean isHead;
	private long turnId;
	private int rank;
	private int count;
	private String prizeName;
	/**
	 * OapLotteryCom fills this from the prize's image id.
	 */
	private String prizeDentryId;
	/**
	 * Null for a prize row whose rank had no recent records; otherwise a possibly empty list.
	 */
	private List<UserLotteryRecord> userLotteryRecordList;
	
	/**
	 * Head entry with groupRank and recordCount
	 * @param isHead
	 * @param turnId
	 * @param rank
	 * @param count
	 */
	public RecentLotteryRecord(boolean isHead,long turnId, int rank, int count) {
		// Head rows leave prizeName, prizeDentryId and the winner list null.
		this.isHead = isHead;
		this.turnId = turnId;
		this.rank = rank;
		this.count = count;
	}
	
	/**
	 * Prize entry with its lottery records
	 * @param isHead
	 * @param turnId
	 * @param prizeName
	 * @param prizeDentryId
	 * @param userLotteryRecordList
	 */
	public RecentLotteryRecord(boolean isHead,long turnId, String prizeName,
			String prizeDentryId, List<UserLotteryRecord> userLotteryRecordList) {
		// Prize rows leave rank and count at 0.
		this.isHead = isHead;
		this.turnId = turnId;
		this.prizeName = prizeName;
		this.prizeDentryId = prizeDentryId;
		this.userLotteryRecordList = userLotteryRecordList;
	}

	public boolean isHead() {
		return isHead;
	}

	public void setIsHead(boolean isHead) {
		this.isHead = isHead;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeDentryId() {
		return prizeDentryId;
	}

	public void setPrizeDentryId(String prizeDentryId) {
		this.prizeDentryId = prizeDentryId;
	}

	public List<UserLotteryRecord> getUserLotteryRecordList() {
		return userLotteryRecordList;
	}

	public void setUserLotteryRecordList(
			List<UserLotteryRecord> userLotteryRecordList) {
		this.userLotteryRecordList = userLotteryRecordList;
	}
	
	public long getTurnId() {
		return turnId;
	}

	public void setTurnId(long turnId) {
		this.turnId = turnId;
	}



	/**
	 * Only the third constructor is used by OapLotteryCom; it sets id, uid and date.
	 */
	public static class UserLotteryRecord{
		
		private long uid;
		private long date;
		private String userName;
		private String department;
		private long id;
		
		public UserLotteryRecord() {
			// Unlike the other constructors, this one gives userName and department empty strings
			// rather than null; id stays 0.
			super();
			this.uid = 0;
			this.date = 0;
			this.userName = "";
			this.department = "";
		}
		
		public UserLotteryRecord(long uid,String userName, long date) {
			// department stays null and id stays 0.
			super();
			this.uid = uid;
			this.userName = userName;
			this.date = date;
		}

		/**
		 * 用于填充2条最近抽奖记录
		 * @param id
		 * @param uid
		 * @param date
		 */
		public UserLotteryRecord(long id, long uid, long date) {
			// userName and department stay null until a setter runs, and OapLotteryCom sets
			// userName only when the user cache has the user.
			super();
			this.id = id;
			this.uid = uid;
			this.date = date;
		}


		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}
		
		public long getUid() {
			return uid;
		}
		
		public void setUid(long uid) {
			this.uid = uid;
		}
		
		public String getUserName() {
			return userName;
		}
		
		public void setUserName(String userName) {
			this.userName = userName;
		}
		
		public String getDepartment() {
			return department;
		}
		
		public void setDepartment(String department) {
			this.department = department;
		}

		public long getDate() {
			return date;
		}

		public void setDate(long date) {
			this.date = date;
		}
	}
	
}
