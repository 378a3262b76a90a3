/*
 * Reads back the attachment list that restoreAnswer stores on an Answer under
 * USER_ANSWER_ATTACHMENTS.
 */
package com.nd.ele.android.measure.problem.manager;

import com.nd.hy.android.ele.exam.data.model.UserAnswerAttachment;
import com.nd.hy.android.problem.core.model.answer.Answer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 答案与服务端数据的转换
 */
public class ExamAnswerTransformManager {

    public static final String USER_ANSWER_ATTACHMENTS = "USER_ANSWER_ATTACHMENTS";

    /**
     * @return 答案的附件(图片), 没有时为 null
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<UserAnswerAttachment> getUserAnswerAttachmentList(Answer answer) {
        Serializable attachments = answer.getSerialExpand(USER_ANSWER_ATTACHMENTS);
        // Any value that is not an ArrayList, including a missing one, yields null; element types
        // are not checked, hence the unchecked cast.
        return attachments instanceof ArrayList ? (ArrayList<UserAnswerAttachment>) attachments : null;
    }
}
