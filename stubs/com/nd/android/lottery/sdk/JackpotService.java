// Stand-in for the lottery SDK's jackpot service: jackpots of a pool type, a turn's prize list, and
// the draw (a ticket from the backpack, a prize at random by stock, a record), on the LotteryStore.
package com.nd.android.lottery.sdk;

import com.nd.android.backpacksystem.sdk.BackpackManager;
import com.nd.android.lottery.sdk.bean.Jackpot;
import com.nd.android.lottery.sdk.bean.JackpotList;
import com.nd.android.lottery.sdk.bean.LotteryRecord;
import com.nd.android.lottery.sdk.bean.LotteryResult;
import com.nd.android.lottery.sdk.bean.Prize;
import com.nd.android.lottery.sdk.bean.PrizeComb;
import com.nd.android.lottery.sdk.bean.PrizeList;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JackpotService {

    private final Random mRandom = new Random();

    public JackpotList getJackpot(int type) throws DaoException {
        synchronized (LotteryStore.class) {
            List<Jackpot> found = new ArrayList<>();
            for (Jackpot jackpot : LotteryStore.get().jackpots) {
                if (jackpot.getType() == type) {
                    found.add(LotteryStore.copy(jackpot, Jackpot.class));
                }
            }
            return new JackpotList(found);
        }
    }

    /** The prizes of a turn (not the "nothing won" one) by rank; null for a turn that does not exist. */
    public PrizeList getPrizeListInJackPot(long turnId) throws DaoException {
        synchronized (LotteryStore.class) {
            Jackpot jackpot = LotteryStore.get().jackpot(turnId);
            if (jackpot == null) {
                return null;
            }
            PrizeList list = new PrizeList();
            PrizeList.PrizeListGroup group = null;
            for (PrizeComb comb : jackpot.getItems()) {
                if (comb.getCateId() <= 0) {
                    continue;
                }
                if (group == null || group.getRank() != comb.getRank()) {
                    group = new PrizeList.PrizeListGroup(comb.getRank());
                    list.getItems().add(group);
                }
                group.getItems().add(new Prize(comb));
            }
            return list;
        }
    }

    /**
     * A draw of the signed-in user: uses a ticket of pool {@code type} from the backpack, picks a
     * prize of the turn at random weighted by stock, takes it from the stock and records it. No data
     * (null) when the turn does not exist or has no stock left.
     */
    public LotteryResult lottery(long turnId, int type) throws DaoException {
        synchronized (LotteryStore.class) {
            LotteryStore store = LotteryStore.get();
            Jackpot jackpot = store.jackpot(turnId);
            int pick = 0;
            for (PrizeComb comb : jackpot != null ? jackpot.getItems() : new ArrayList<PrizeComb>()) {
                pick += comb.getStock();
            }
            if (pick == 0) {
                return null;
            }
            BackpackManager.getInstance().getItemService().useItemOfType(type);
            pick = mRandom.nextInt(pick);
            for (PrizeComb prize : jackpot.getItems()) {
                pick -= prize.getStock();
                if (pick < 0) {
                    prize.setStock(prize.getStock() - 1);
                    long uid = UCManager.getInstance().getCurrentUser().getUser().getUid();
                    long id = store.records.isEmpty() ? 1 : store.records.get(0).getId() + 1;
                    store.records.add(0, new LotteryRecord(id, turnId, uid, prize, System.currentTimeMillis()));
                    return new LotteryResult(new Prize(prize));
                }
            }
            return null;
        }
    }
}
