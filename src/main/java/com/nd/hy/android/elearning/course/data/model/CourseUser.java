/*
 * Holds one page of a course's learners as returned by the users endpoint: the server's total and
 * the learners on this page, with unknown keys ignored at both levels. An absent items key leaves
 * getItems null rather than empty.
 */
package com.nd.hy.android.elearning.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 课程学员的一页：总数与学员
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseUser implements Serializable {

    @JsonProperty("total")
    private int total;

    @JsonProperty("items")
    private List<UserItem> items;

    public int getTotal() {
        return total;
    }

    public List<UserItem> getItems() {
        return items;
    }

    /**
     * One learner. Each field comes from the snake_case key on its annotation and stays null when
     * the server omits that key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserItem implements Serializable {

        @JsonProperty("user_id")
        private String userId;

        @JsonProperty("name")
        private String name;

        @JsonProperty("avatar_url")
        private String avatarUrl;

        @JsonProperty("user_number")
        private String userNumber;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getUserNumber() {
            return userNumber;
        }
    }
}
