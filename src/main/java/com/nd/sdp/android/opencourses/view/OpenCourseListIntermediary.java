/*
 * Adapts a list of OpenCourseListItem to a RecyclerViewHeaderFooterAdapter. The adapter asks
 * getItemViewType for a type, getViewHolder inflates either an empty-state layout or a course row
 * for that type, and populateViewHolder fills the row from the item at the same position. An item
 * whose course id is "no_item" marks the empty state and is never bound. The list lives in mList,
 * is replaced by setData, and every lookup reads it directly.
 */
package com.nd.sdp.android.opencourses.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.sdp.android.module.opencourse.R;
import com.nd.sdp.android.opencourses.model.OpenCourseListItem;
import com.nd.sdp.android.opencourses.view.base.RecyclerViewHeaderFooterAdapter;
import com.nd.sdp.android.opencourses.view.widget.BasicDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseListIntermediary implements RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary<OpenCourseListIntermediary.ViewHolder> {

    /**
     * Only getItemCount tolerates null here, reporting 0; every other lookup indexes the list
     * directly.
     */
    private List<OpenCourseListItem> mList;
    private Context mContext;
    private static final int EMPTY = 1;
    private static final int LIST = 2;

    public OpenCourseListIntermediary(List<OpenCourseListItem> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setData(List<OpenCourseListItem>  list) {
        // Stores a shallow ArrayList clone, so later adds or removes on the caller's list don't
        // reach the adapter; the argument must be a non-null ArrayList or the cast or call throws.
        mList = (List<OpenCourseListItem>) ((ArrayList) list).clone();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView courseTitle;
        protected TextView attendCount;
        protected TextView courseCount;
        protected TextView courseDescription;
        protected RelativeLayout itemRootView;
        protected BasicDraweeView itemCoverImage;

        public ViewHolder(View itemView) {
            super(itemView);

            courseTitle = (TextView) itemView.findViewById(R.id.tv_name);
            courseDescription = (TextView) itemView.findViewById(R.id.tv_description);
            courseCount = (TextView) itemView.findViewById(R.id.tv_course_hours);
            attendCount = (TextView) itemView.findViewById(R.id.tv_attend_count);
            itemCoverImage = (BasicDraweeView) itemView.findViewById(R.id.oc_cover_image);
            itemRootView = (RelativeLayout) itemView.findViewById(R.id.ll_course_item);
        }
    };

    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int type) {
        View itemView = null;
        // Only EMPTY and LIST inflate a layout; both take parent's layout params without attaching
        // to it (attachToRoot false).
        switch (type) {
            case EMPTY:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ele_oc_empty_view, parent, false);
                break;
            case LIST:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ele_oc_list_item_open_course, parent, false);
                break;
            default:
                break;
        }
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void populateViewHolder(OpenCourseListIntermediary.ViewHolder holder, int position) {

        // The "no_item" placeholder gets no binding, so the empty layout keeps its inflated
        // content.
        if (!"no_item".equals(mList.get(position).getCourseId())) {
            final OpenCourseListItem item = mList.get(position);
            holder.courseTitle.setText(item.getCourseTitle());
            holder.itemCoverImage.loadImageUri(item.getCoverUrl());
            holder.courseDescription.setText(item.getDescription());
            holder.courseCount.setVisibility(View.GONE);
            // The text is the enrolment count, a space, then the localized label; for example, 25
            // gives "25 " followed by the ele_oc_study_num text.
            holder.attendCount.setText(Integer.toString(item.getEnrolmentCount()) + " " + mContext.getResources().getString(R.string.ele_oc_study_num));

            /**
             * item 点击事件, 打开课程学习页
             */
            holder.itemRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the item captured when this row was bound; rebinding a recycled row
                    // replaces the listener with one for the new item.
                    CourseLaunchUtil.startCourseStudyActivity(mContext, item.getCourseId());
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Reads the entry two places before position; "no_item" there yields EMPTY, and any other
        // course id yields LIST.
        if ("no_item".equals(mList.get(position - 2).getCourseId())) {
            return EMPTY;
        }
        return LIST;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
}
