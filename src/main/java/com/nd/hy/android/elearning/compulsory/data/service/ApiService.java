/*
 * Calls ClientApi for the current user and, for banners and study stats, writes the response into
 * the local database inside the Observable's map step, then notifies the table's change Uri so
 * watching loaders reload. Task state is passed through without storage. The writes run on
 * whichever thread emits the response, which depends on the scheduler the subscriber picks.
 */
package com.nd.hy.android.elearning.compulsory.data.service;

import com.nd.hy.android.elearning.compulsory.data.DataLayer;
import com.nd.hy.android.elearning.compulsory.data.model.RecommendsBannerItem;
import com.nd.hy.android.elearning.compulsory.data.model.StudyStat;
import com.nd.hy.android.elearning.compulsory.data.service.api.ClientApi;
import com.nd.hy.android.elearning.compulsory.view.utils.UCManagerUtil;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 必修课程服务：请求当前用户的数据，轮播项和学习统计存入本地库（界面由本地库的 Loader 更新）
 */
public class ApiService {

    private final ClientApi mClientApi;

    public ApiService(ClientApi clientApi) {
        mClientApi = clientApi;
    }

    /**
     * 任务状态：1 无任务，3 本周有任务，4、5 学习中，其余为今日
     */
    public Observable<Integer> getInfoForTask() {
        // The user id is read when this method is called, not when the Observable is subscribed.
        return mClientApi.getTaskState(UCManagerUtil.INSTANCE.getUserId());
    }

    /**
     * 取轮播项，替换本地库中当前用户的轮播项；结果为轮播项个数
     */
    public Observable<Integer> getRecommendsBanner() {
        // Captured once so the request, the delete and every saved row use the same user id.
        final String userId = UCManagerUtil.INSTANCE.getUserId();
        return mClientApi.getRecommendsBanners(userId)
                .map(new Func1<List<RecommendsBannerItem>, Integer>() {
                    @Override
                    public Integer call(List<RecommendsBannerItem> items) {
                        String table = FlowManager.getModelAdapter(RecommendsBannerItem.class).getTableName();
                        // Deletes this user's old rows first, so banners the server no longer
                        // returns disappear; other users' rows stay.
                        FlowManager.getWritableDatabaseForTable(RecommendsBannerItem.class)
                                .delete("`" + table + "`", "userId = ?", new String[]{userId});
                        for (RecommendsBannerItem item : items) {
                            item.setUserId(userId);
                            item.save();
                        }
                        // Notified once after all saves, so a loader woken here reads the complete
                        // new set.
                        DataLayer.notifyChange(RecommendsBannerItem.class);
                        // Example: three banners returned means old rows deleted, three saved, and
                        // 3 emitted; an empty list clears the user's banners and emits 0.
                        return items.size();
                    }
                });
    }

    /**
     * 取 startTime 到 endTime（毫秒）的学习统计，存入本地库
     */
    public Observable<StudyStat> geStudyStat(Long startTime, Long endTime) {
        final String userId = UCManagerUtil.INSTANCE.getUserId();
        return mClientApi.getStudyStat(userId, startTime, endTime)
                .map(new Func1<StudyStat, StudyStat>() {
                    @Override
                    public StudyStat call(StudyStat studyStat) {
                        // Setting the key first lets save insert or replace this user's single
                        // row.
                        studyStat.setUserId(userId);
                        studyStat.save();
                        DataLayer.notifyChange(StudyStat.class);
                        return studyStat;
                    }
                });
    }
}
