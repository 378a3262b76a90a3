/*
 * Feeds CourseUserVM lists into RecyclerViewHeaderFooterAdapter for CourseUserFragment. Each row
 * shows a circular avatar, a name and a user number.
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
import com.nd.hy.android.course.model.CourseUserVM;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CourseUserListIntermediary implements RecyclerViewHeaderFooterAdapter.IRecyclerViewIntermediary<CourseUserListIntermediary.ViewHolder> {

  /**
   * Null until setCourseUserVM is called; getItemCount and getItem treat null as an empty list.
   */
  private List<CourseUserVM> mCourseUserVMs;

  private Context mContext;

  public CourseUserListIntermediary(Context context) {
    mContext = context;
  }

  @Override
  public ViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {
    // Inflated against viewGroup without attaching, so the row's layout params resolve for the
    // RecyclerView while the RecyclerView adds the view itself.
    return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.course_course_user_item, viewGroup, false));
  }

  @Override
  public void populateViewHolder(ViewHolder viewHolder, int position) {
    viewHolder.populate(mCourseUserVMs.get(position));
  }

  @Override
  public int getItemViewType(int index) {
    return 0;
  }

  @Override
  public int getItemCount() {
    return mCourseUserVMs == null ? 0 : mCourseUserVMs.size();
  }

  @Override
  public Object getItem(int index) {
    return mCourseUserVMs == null ? null : mCourseUserVMs.get(index);
  }

  public void setCourseUserVM(List<CourseUserVM> courseUserVMs) {
    mCourseUserVMs = courseUserVMs;
  }

  public void addCourseUserVM(List<CourseUserVM> courseUserVMs) {
    // Appends into the list last passed to setCourseUserVM; the fragment sends a replacing page
    // before any load-more page.
    mCourseUserVMs.addAll(courseUserVMs);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView userAvatar;
    private TextView userName;
    private TextView userNumber;

    public ViewHolder(View itemView) {
      super(itemView);
      userAvatar = (ImageView) itemView.findViewById(R.id.ele_cs_user_avatar);
      userName = (TextView) itemView.findViewById(R.id.ele_cs_user_name);
      userNumber = (TextView) itemView.findViewById(R.id.ele_cs_user_number);
    }

    public void populate(CourseUserVM courseUserVM) {
      // A null entry returns early, so the row keeps whatever an earlier bind showed.
      if (courseUserVM == null) return;

      Glide.with(mContext)
              .load(courseUserVM.avatarUrl)
              .bitmapTransform(new CropCircleTransformation(mContext))
              .placeholder(R.drawable.ele_person_image_empty)
              .crossFade()
              .into(userAvatar);
      userName.setText(courseUserVM.name);
      userNumber.setText(courseUserVM.userNumber);
    }

  }
}
