/*
 * Caches open course lists in a local DBFlow table and fetches pages from the server. query reads
 * all cached rows when subscribed and wraps them in one entry. The paged network method requests a
 * page with status 1 and writes each emitted entry to disk before passing it on.
 */
package com.nd.sdp.android.opencourses.service;

import com.nd.sdp.android.opencourses.model.OpenCourseEntry;
import com.nd.sdp.android.opencourses.model.OpenCourseListItem;
import com.nd.sdp.android.opencourses.model.OpenCourseListItem_Table;
import com.nd.sdp.android.opencourses.service.impl.BaseOpenCourseStore;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.zen.android.brite.dbflow.DbFlowHelper;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class OpenCourseStore extends BaseOpenCourseStore<OpenCourseEntry> {
    private OpenCourseStore() {
    }

    /**
     * Returns a new instance on each call; instances keep no state of their own.
     */
    public static OpenCourseStore get() {
        return new OpenCourseStore();
    }

    @Override
    public Observable<OpenCourseEntry> query() {
        // defer delays the table read until subscription, so each subscriber sees the rows present
        // at that moment.
        return Observable.defer(new Func0<Observable<OpenCourseEntry>>() {
            @Override
            public Observable<OpenCourseEntry> call() {
                return queryEntries();
            }

            private Observable<OpenCourseEntry> queryEntries() {
                return Observable.just(createQueryObj().queryList()).map(new Func1<List<OpenCourseListItem>, OpenCourseEntry>() {
                    @Override
                    public OpenCourseEntry call(List<OpenCourseListItem> openCourseItems) {
                        OpenCourseEntry entry = null;
                        // A null or empty result emits a null entry, not an empty one.
                        if (openCourseItems != null && openCourseItems.size() > 0) {
                            entry = new OpenCourseEntry();
                            entry.setOpenCourseItemList(openCourseItems);
                        }
                        return entry;
                    }
                });
            }
        });
    }

    private From<OpenCourseListItem> createQueryObj() {
        return new Select().from(OpenCourseListItem.class);
    }

    @Override
    public Observable<OpenCourseEntry> network() {
        return null;
    }


    public Observable<OpenCourseEntry> network(int pageSize, int pageIndex, String[] tagIds, int type) {
        // Saving runs in doOnNext, so rows are on disk before subscribers receive the entry, and
        // an exception while saving becomes an error on the stream.
        return getClientApi().getOpenCourseList(pageSize, pageIndex, tagIds, 1, type).doOnNext(new Action1<OpenCourseEntry>() {
            @Override
            public void call(OpenCourseEntry openCourseEntry) {
                saveEntry(openCourseEntry);
            }

            private void saveEntry(OpenCourseEntry openCourseEntry) {
                OpenCourseStore.this.saveToDisk(openCourseEntry);
            }

        });
    }

    @Override
    public Observable<OpenCourseEntry> bind() {
        return null;
    }

    @Override
    public void saveToDisk(OpenCourseEntry data) {
        // An empty page writes nothing and leaves any earlier rows in place.
        if (!data.getOpenCourseItemList().isEmpty()) {
            deleteExists(data.getOpenCourseItemList());
            DbFlowHelper.save(OpenCourseListItem.class, data.getOpenCourseItemList());
        }
    }

    /**
     * Removing matches first keeps one row per project and course id; an incoming item with
     * project 5 and course 9 deletes the cached row with those values before it is saved.
     */
    private void deleteExists(List<OpenCourseListItem> openCourseItemList) {
        Select select = new Select();
        for (OpenCourseListItem course : openCourseItemList) {
            OpenCourseListItem cacheCourse = select.from(OpenCourseListItem.class)
                    .where(OpenCourseListItem_Table.projectId.eq(course.getProjectId()))
                    .and(OpenCourseListItem_Table._id.eq(course.getCourseId()))
                    .querySingle();
            if (cacheCourse != null) {
                cacheCourse.delete();
            }
        }

    }
}
