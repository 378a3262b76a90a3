/*
 * Jackson-bound page of exams from the exam center: a total count and this page's exams. Each exam
 * has an id, name, duration, total score and number of participants. Unknown JSON fields are
 * ignored at both levels. Both classes are Serializable, so instances can go into a bundle or
 * intent.
 */
package com.nd.hy.android.e.exam.center.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 考试中心的考试分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamList implements Serializable {

    /**
     * Total from total_count, not the size of items; a missing value stays 0, as do the other
     * primitive fields.
     */
    @JsonProperty("total_count")
    private int totalCount;
    @JsonProperty("items")
    private List<Exam> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Exam> getItems() {
        return items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Exam implements Serializable {
        @JsonProperty("exam_id")
        private String examId;
        @JsonProperty("name")
        private String name;
        @JsonProperty("duration")
        private int duration;
        @JsonProperty("total_score")
        private float totalScore;
        @JsonProperty("joined_count")
        private int joinedCount;

        public String getExamId() {
            return examId;
        }

        /**
         * The only setter, so the exam id is the one field callers can change after parsing.
         */
        public void setExamId(String examId) {
            this.examId = examId;
        }

        public String getName() {
            return name;
        }

        public int getDuration() {
            return duration;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public int getJoinedCount() {
            return joinedCount;
        }
    }
}
