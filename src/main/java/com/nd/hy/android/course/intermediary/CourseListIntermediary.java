/*
 * Feeds a list of CourseQueryItem into RecyclerViewHeaderFooterAdapter as rows of a single view
 * type. Each row shows the course picture, title, description and total hours, and a tap opens
 * course study for that course id.
 */
package com.nd.hy.android.course.intermediary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.course.R;
import com.nd.hy.android.course.adapter.RecyclerViewHeaderFooterAdapter;
import com.nd.hy.android.course.utils.CourseLaunchUtil;
import com.nd.hy.android.course.utils.HourUtil;
import com.nd.hy.android.elearning.course.data.model.CourseQueryItem;

import java.util.ArrayList;
import java.util.List;

public class CourseListIntermediary implements RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary<CourseListIntermediary.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount and addCourseList work before any set.
     * setCourseList keeps the caller's list reference, so a later addCourseList appends into that
     * caller's list.
     */
    private List<CourseQueryItem> courseQueryItems;

    private LayoutInflater layoutInflater;

    private Context mContext;

    public CourseListIntermediary(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        courseQueryItems = new ArrayList<>();
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout_* attributes on the item layout's root are
        // not applied.
        return new ViewHolder(layoutInflater.inflate(R.layout.course_course_item, null));
    }

    @Override
    public void populateViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.populate(courseQueryItems.get(position));
    }

    @Override
    public int getItemViewType(int index) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return courseQueryItems.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    public void setCourseList(List<CourseQueryItem> courseQueryItems) {
        this.courseQueryItems = courseQueryItems;
    }

    public void addCourseList(List<CourseQueryItem> courseQueryItems) {
        this.courseQueryItems.addAll(courseQueryItems);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvCourseLogo;
        private TextView mTvCourseTitle;
        private TextView mTvCourseDescription;
        private TextView mTvCourseTotalHour;


        public ViewHolder(View itemView) {
            super(itemView);
            mIvCourseLogo =  (ImageView) itemView.findViewById(R.id.iv_course_search_logo);
            mTvCourseTitle = (TextView) itemView.findViewById(R.id.tv_course_search_title);
            mTvCourseDescription = (TextView) itemView.findViewById(R.id.tv_course_search_desc);
            mTvCourseTotalHour = (TextView) itemView.findViewById(R.id.tv_course_search_total_hour);
        }

        /**
         * Glide loads the picture center-cropped, showing a placeholder until it arrives. HourUtil
         * turns the total time into text for the course_job_total_hour string.
         */
        public void populate(final CourseQueryItem courseQueryItem) {
            Glide.with(mContext)
                    .load(courseQueryItem.getPicUrl())
                    .centerCrop()
                    .placeholder(R.drawable.ele_default_3)
                    .crossFade()
                    .into(mIvCourseLogo);
            mTvCourseTitle.setText(courseQueryItem.getTitle());
            mTvCourseDescription.setText(courseQueryItem.getDescription());
            mTvCourseTotalHour.setText(mContext.getString(R.string.course_job_total_hour,
                    HourUtil.getHourStr(courseQueryItem.getTotalTime())));

            // The listener is set again on every bind, so a recycled row opens the course it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goCourse(courseQueryItem.getId());
                }
            });
        }

        private void goCourse(String courseId) {
            // Uses the outer class's context, because ViewHolder is an inner class.
            CourseLaunchUtil.startCourseStudyActivity(mContext, courseId);
        }

    }

}
