/*
 * Implements the course service by requesting a page of open courses with status 1 and caching
 * each emitted entry in the local table before it reaches subscribers. Caching clears the whole
 * table first, so the table holds only the latest page. The trailing map returns its input
 * unchanged.
 */
package com.nd.sdp.android.opencourses.service.impl;

import android.util.Log;

import com.nd.sdp.android.opencourses.model.OpenCourseEntry;
import com.nd.sdp.android.opencourses.model.OpenCourseListItem;
import com.nd.sdp.android.opencourses.service.DataLayer;
import com.zen.android.brite.dbflow.DbFlowHelper;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CourseManager extends BaseDataManager implements DataLayer.CourseService {


    public CourseManager() {
    }

    @Override
    public Observable<OpenCourseEntry> getOpenCourseList(int pageSize, int pageIndex,
                                                         String[] tagIds, int type) {
        return getApi().getOpenCourseList(pageSize, pageIndex, tagIds, 1, type)
                .doOnNext(new Action1<OpenCourseEntry>() {
                    @Override
                    public void call(OpenCourseEntry it) {
                        cacheEntry(it);
                    }

                    private void cacheEntry(OpenCourseEntry it) {
                        Log.v("CourseManager", "getData");
                        // A null entry is logged but not cached, leaving the previous table
                        // contents in place.
                        if (it != null){
                            saveToDisk(it);
                        }

                    }

                }).map(new Func1<OpenCourseEntry, OpenCourseEntry>() {
            @Override
            public OpenCourseEntry call(OpenCourseEntry it) {
                return saveToDBWithFullUserInfo(it);
            }

            private OpenCourseEntry saveToDBWithFullUserInfo(OpenCourseEntry it) {
                return it;
            }

        });
    }

    /**
     * 将临时的CourseEntry内容的数据转换为数据库的存储对象
     *
     * @param data 临时的CourseEntry
     */
    public void saveToDisk(OpenCourseEntry data) {
        // Clearing first means rows from earlier pages or tag filters never survive a new save.
        DbFlowHelper.clear(OpenCourseListItem.class);  // 清空表格数据
        // With an empty page, one blank item is saved so the table holds a single row instead of
        // none, then the list is cleared so the emitted entry still carries zero items.
        if (data.getOpenCourseItemList().size() == 0){          // 无数据时保存一个空项
            OpenCourseListItem emptyItem = new OpenCourseListItem();
            data.getOpenCourseItemList().add(emptyItem);
            DbFlowHelper.save(OpenCourseListItem.class, data.getOpenCourseItemList());
            data.getOpenCourseItemList().clear();
        } else {
            DbFlowHelper.save(OpenCourseListItem.class, data.getOpenCourseItemList());
        }
    }
}
