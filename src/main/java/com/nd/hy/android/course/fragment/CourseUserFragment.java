/*
 * Shows the paginated list of users in one course, from a local store query first and then from
 * the network in pages of LIMIT. afterCreate builds the views and listeners, then runs queryData.
 * onResume and pull-to-refresh request offset 0, and reaching the list bottom requests the next
 * page at an offset equal to the current item count. Every request goes through getUserList: it
 * records the total from each CourseUser, converts the data to view models on an io thread, and
 * passes them to updateView on the main thread. mTotal and isLoadSuccess are shared across all
 * these requests.
 */
package com.nd.hy.android.course.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.course.R;
import com.nd.hy.android.course.adapter.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.course.intermediary.CourseUserListIntermediary;
import com.nd.hy.android.course.model.CourseUserVM;
import com.nd.hy.android.course.model.converter.CourseUserConverter;
import com.nd.hy.android.course.utils.RecyclerViewLoadMoreUtil;
import com.nd.hy.android.course.view.CommonStateView;
import com.nd.hy.android.elearning.course.data.model.CourseUser;
import com.nd.hy.android.elearning.course.data.store.CourseUserStore;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CourseUserFragment extends BaseEleFragment {

  /**
   * Page size sent as the limit of every network request.
   */
  public static final int LIMIT = 20;

  @Restore("course_id")
  private String mCourseId;

  private LinearLayoutManager mLinearLayoutManager;

  private CourseUserListIntermediary mCourseUserListIntermediary;

  private RecyclerViewHeaderFooterAdapter mRecyclerViewHeaderFooterAdapter;

  private RecyclerViewLoadMoreUtil mRvLoadMoreUtil;

  /**
   * Last total reported by any CourseUser, cached or network; updateView compares it with the
   * loaded item count to decide whether more pages exist.
   */
  private int mTotal;

  private CommonStateView mCommonState;

  private SwipeRefreshLayout mSrlRefresh;
  private RecyclerView mRvCourseUserList;

  /**
   * Set true by the first non-null list reaching updateView and never reset. While false, a
   * refresh shows the loading state and a network failure shows the load-fail state.
   */
  private boolean isLoadSuccess = false;

  public static CourseUserFragment newInstance(String courseId) {
    Bundle bundle = new Bundle();
    bundle.putString("course_id", courseId);
    CourseUserFragment fragment = new CourseUserFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.course_fragment_course_user_list;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    initView();
    initListener();
    setView();
    // initListener and setView use objects created in initView, so this order is required.
    queryData();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every resume fetches the first page again from the network.
    requestRefresh();
  }

  private void initView() {
    Context context = getActivity();
    mSrlRefresh = findViewCall(R.id.ele_swipe_refresh);
    mRvCourseUserList = findViewCall(R.id.ele_rv_course_user_list);
    mCommonState = findViewCall(R.id.ele_common_state);

    mLinearLayoutManager = new LinearLayoutManager(context);
    mCourseUserListIntermediary = new CourseUserListIntermediary(context);
    mRecyclerViewHeaderFooterAdapter = new RecyclerViewHeaderFooterAdapter(mLinearLayoutManager, mCourseUserListIntermediary);
    mRvLoadMoreUtil = new RecyclerViewLoadMoreUtil(context, mRvCourseUserList, mRecyclerViewHeaderFooterAdapter);
  }

  private void initListener() {
    mSrlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Once any list has loaded, it stays visible during a swipe instead of being covered by
        // the loading state.
        if (!isLoadSuccess) {
          showLoading();
        }
        requestRefresh();
      }
    });
    mRvLoadMoreUtil.setOnLoadMoreListener(new RecyclerViewLoadMoreUtil.LoadMoreListener() {
      @Override
      public void onLoadMore() {
        requestLoadMore();
      }
    });
  }

  private void setView() {
    mSrlRefresh.setProgressBackgroundColorSchemeResource(R.color.ele_cs_refresh_background);
    mSrlRefresh.setColorSchemeResources(R.color.ele_cs_refresh_color_scheme);

    mRvCourseUserList.setLayoutManager(mLinearLayoutManager);
    mRvCourseUserList.setAdapter(mRecyclerViewHeaderFooterAdapter);
  }

  /**
   * A null list is ignored and leaves all state unchanged. A load-more result is appended; any
   * other result replaces the list and picks the empty or content state. Example: total 45, two
   * pages loaded gives 40 < 45, so bottom state 3; after the third page 45 >= 45, so state 2.
   */
  private void updateView(List<CourseUserVM> courseUserVMs, int total, boolean isLoadMore) {
    if (courseUserVMs == null) return;
    isLoadSuccess = true;
    if (isLoadMore) {
      // Appends into the list handed over by an earlier non-load-more call.
      mCourseUserListIntermediary.addCourseUserVM(courseUserVMs);
    } else {
      mCourseUserListIntermediary.setCourseUserVM(courseUserVMs);
      if (mCourseUserListIntermediary.getItemCount() == 0) {
        showEmpty();
      } else {
        showContent();
      }
    }
    mRecyclerViewHeaderFooterAdapter.notifyDataSetChanged();

    // all loaded: 2, more available: 3
    if (mCourseUserListIntermediary.getItemCount() >= total) {
      mRvLoadMoreUtil.setBottomState(2);
    } else {
      mRvLoadMoreUtil.setBottomState(3);
    }
  }

  private void showLoading() {
    mCommonState.showLoading();
  }

  private void showEmpty() {
    mCommonState.showEmpty();
  }

  private void showLoadFail() {
    mCommonState.showLoadFail();
  }

  private void showContent() {
    mCommonState.showContent();
  }

  private void requestRefresh() {
    requestData(0);
  }

  private void requestLoadMore() {
    // With 20 rows loaded, the next request is offset 20, limit 20.
    requestData(mCourseUserListIntermediary.getItemCount());
  }

  private void requestData(final int offest) {
    getUserList(getActivity(), CourseUserStore.get(mCourseId).network(offest, LIMIT), true, offest);
  }

  private void queryData() {
    // Local query runs with isNetwork false, so its result always replaces the list and its errors
    // only toast and log.
    getUserList(getActivity(), CourseUserStore.get(mCourseId).query(), false, 0);
  }

  private void getUserList(final Context context, Observable<CourseUser> courseUserObservable, final boolean isNetwork, final int offest) {
    courseUserObservable.doOnNext(new Action1<CourseUser>() {
      @Override
      public void call(CourseUser courseUser) {
        if (courseUser != null) {
          mTotal = courseUser.getTotal();
        }
      }
    }).map(new Func1<CourseUser, List<CourseUserVM>>() {
      @Override
      public List<CourseUserVM> call(CourseUser courseUser) {
        return new CourseUserConverter().convertToList(context, courseUser);
      }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<CourseUserVM>>() {
              @Override
              public void call(List<CourseUserVM> courseUserVMs) {
                // Offset 0 marks a refresh, which replaces the list; any other offset marks a
                // load-more, which appends.
                if (isNetwork) {
                  if (offest != 0) {
                    updateView(courseUserVMs, mTotal, true);
                  } else {
                    updateView(courseUserVMs, mTotal, false);
                  }
                  // Only network requests stop the swipe spinner; the local query never started
                  // it.
                  mSrlRefresh.setRefreshing(false);
                } else {
                  updateView(courseUserVMs, mTotal, false);
                }
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                showToast(throwable);
                throwable.printStackTrace();
                // Failures of the local query skip this block and leave the view state as it was.
                if (isNetwork) {
                  if (!isLoadSuccess) {
                    showLoadFail();
                  }
                  // loading (0) turns into load failed (1)
                  if (mRvLoadMoreUtil.getLoadState() == 0) {
                    mRvLoadMoreUtil.setBottomState(1);
                  }
                  mSrlRefresh.setRefreshing(false);
                }
              }
            });
  }

}
