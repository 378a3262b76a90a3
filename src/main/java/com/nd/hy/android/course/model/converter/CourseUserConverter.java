/*
 * Turns a course learners response into row models, one per user item. It keeps the avatar and
 * name and formats the user number through a string resource.
 */
package com.nd.hy.android.course.model.converter;

import android.content.Context;

import com.nd.hy.android.course.R;
import com.nd.hy.android.course.model.CourseUserVM;
import com.nd.hy.android.elearning.course.data.model.CourseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 学员数据转为列表行；没有数据时返回 null
 */
public class CourseUserConverter {

    public List<CourseUserVM> convertToList(Context context, CourseUser courseUser) {
        if (courseUser == null) {
            return null;
        }
        // A response without an item list still yields an empty list, unlike a null response.
        List<CourseUserVM> list = new ArrayList<>();
        if (courseUser.getItems() != null) {
            for (CourseUser.UserItem item : courseUser.getItems()) {
                CourseUserVM vm = new CourseUserVM();
                vm.avatarUrl = item.getAvatarUrl();
                vm.name = item.getName();
                // A missing number becomes an empty string, so the row shows nothing instead of
                // the resource text with null in it.
                vm.userNumber = item.getUserNumber() == null ? ""
                        : context.getString(R.string.course_user_number, item.getUserNumber());
                list.add(vm);
            }
        }
        return list;
    }
}
