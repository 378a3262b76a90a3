// Stand-in for the lottery server behind the lottery SDK: the jackpots (turns of a pool type, their
// prizes with the stock left) and the draw records, newest first, kept in memory. Seeded from
// stubs/data/lottery.json (records newest first) at the first call after each start of the app.
package com.nd.android.lottery.sdk;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.nd.android.lottery.sdk.bean.Jackpot;
import com.nd.android.lottery.sdk.bean.LotteryRecord;
import com.nd.android.lottery.sdk.bean.LotteryRecordGroup;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class LotteryStore {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    private static Context sApplication;
    private static LotteryStore sStore;

    List<Jackpot> jackpots = new ArrayList<>();
    List<LotteryRecord> records = new ArrayList<>();

    /** The store of this start of the app; callers hold the LotteryStore.class lock. */
    static LotteryStore get() throws DaoException {
        Context application = AppFactory.instance().getApplicationContext();
        if (sStore == null || sApplication != application) {
            try {
                sStore = MAPPER.readValue(new File("stubs/data/lottery.json"), LotteryStore.class);
            } catch (IOException e) {
                throw new DaoException(500, e.getMessage());
            }
            sApplication = application;
        }
        return sStore;
    }

    Jackpot jackpot(long turnId) {
        for (Jackpot jackpot : jackpots) {
            if (jackpot.getTurnId() == turnId) {
                return jackpot;
            }
        }
        return null;
    }

    /** A copy, as a server's answer is (callers change what they get). */
    static <T> T copy(T bean, Class<T> type) {
        return MAPPER.convertValue(bean, type);
    }

    /** Page {@code page} (from 0) of {@code size} copies of the records; count is all of them. */
    static LotteryRecordGroup page(int rank, List<LotteryRecord> records, int page, int size) {
        int from = Math.min(records.size(), page * size);
        List<LotteryRecord> items = new ArrayList<>();
        for (LotteryRecord record : records.subList(from, Math.min(records.size(), from + size))) {
            items.add(copy(record, LotteryRecord.class));
        }
        return new LotteryRecordGroup(rank, records.size(), items);
    }
}
