/*
 * Static helpers between the in-memory ProblemContext and stored answers. They count answers whose
 * version differs from the version ExamCacheManager records as saved, and convert an Answer to an
 * AnswerInfo for upload and back again. They also keep per-session question marks in a private
 * SharedPreferences file keyed by session id. Converting to AnswerInfo needs ExamPaperManager to
 * hold the current question ids first.
 */
package com.nd.ele.android.measure.problem.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.ele.android.measure.problem.common.MeasureProblemConfig;
import com.nd.hy.android.ele.exam.data.model.AnswerInfo;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.problem.core.model.answer.Answer;
import com.nd.hy.android.problem.core.model.quiz.Quiz;
import com.nd.hy.android.problem.core.model.quiz.QuizTypeKey;
import com.nd.hy.android.problem.core.theatre.ProblemContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 答案的保存与恢复: 未保存答案的统计、与服务端答案(AnswerInfo)的互转、本地标记
 */
public class ExamAnswerRestoreManager {

    /**
     * Name of the preferences file; each session id is a key whose value is a set of question
     * positions stored as strings.
     */
    private static final String PREFS_MARKS = "hyee_answer_marks";

    /**
     * @return 改动后还未保存到服务端的答案数
     */
    public static int getNeedSubmittedUserAnswerSize(ProblemContext problemContext) {
        // Example: positions 0 and 1 have answer versions 3 and 1, saved versions 3 and 0, and
        // position 2 has no answer; only position 1 differs, so the result is 1. A position that
        // was never saved reads as 0.
        int count = 0;
        for (int i = 0; i < problemContext.getQuizTotalCount(); i++) {
            Answer answer = problemContext.getUserAnswer(i);
            if (answer != null && answer.getVersion() != ExamCacheManager.getInstance().getSavedVersion(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return 第 quizPosition 题的服务端答案
     */
    public static AnswerInfo restoreAnswerInfo(Answer answer, int quizPosition) {
        AnswerInfo answerInfo = new AnswerInfo();
        // Null if ExamPaperManager has no id for this position, for example before setQuizIds has
        // run.
        answerInfo.setQuestionId(ExamPaperManager.getQuizIdByIndex(quizPosition));
        // Blank questions send one string per sub-answer in blanks; every other type, or a missing
        // type, sends a single content string.
        if (answer.getQuizType() != null && answer.getQuizType().getTypeKey() == QuizTypeKey.BLANK) {
            List<String> blanks = new ArrayList<>();
            for (int i = 0; i < answer.getSubAnswerCount(); i++) {
                blanks.add(answer.getSubAnswer(i).getContentStr());
            }
            answerInfo.setBlanks(blanks);
        } else {
            answerInfo.setContent(answer.getContentStr());
        }
        answerInfo.setScore(answer.getScore());
        // May be null when the answer carries no attachment list.
        answerInfo.setAttachments(ExamAnswerTransformManager.getUserAnswerAttachmentList(answer));
        return answerInfo;
    }

    /**
     * 把服务端答案还原成题目的用户答案
     */
    public static Answer restoreAnswer(Quiz quiz, AnswerInfo answerInfo) {
        Answer answer = new Answer(quiz.getQuizType());
        // Blanks take precedence over content; when both are null, the answer only gets a result,
        // a score and any attachments.
        if (answerInfo.getBlanks() != null) {
            for (String blank : answerInfo.getBlanks()) {
                Answer subAnswer = new Answer();
                subAnswer.setContent(blank);
                answer.addSubAnswer(subAnswer);
            }
        } else if (answerInfo.getContent() != null) {
            answer.setContent(answerInfo.getContent());
        }
        answer.setResult(answerInfo.getResult());
        answer.setScore(answerInfo.getScore());
        if (answerInfo.getAttachments() != null) {
            // Copied into a new ArrayList, which is the type getUserAnswerAttachmentList accepts
            // when reading it back.
            answer.putSerialExpand(ExamAnswerTransformManager.USER_ANSWER_ATTACHMENTS, new ArrayList<>(answerInfo.getAttachments()));
        }
        return answer;
    }

    /**
     * 保存(或清除)某题的本地标记
     */
    public static Observable<Boolean> saveLocalMarksInfo(ProblemContext problemContext, final MeasureProblemConfig config,
                                                         final boolean isMark, final int quizPosition) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Locking on the class keeps two concurrent mark changes from both reading the old
                // set, where one would overwrite the other.
                synchronized (ExamAnswerRestoreManager.class) {
                    SharedPreferences prefs = prefs();
                    // The stored set is copied before editing, because SharedPreferences does not
                    // promise consistency if the set it returns is modified.
                    Set<String> marks = new HashSet<>(prefs.getStringSet(config.getSessionId(), new HashSet<String>()));
                    if (isMark) {
                        // Adding a position that is already there, or removing one that is
                        // missing, leaves the set unchanged.
                        marks.add(String.valueOf(quizPosition));
                    } else {
                        marks.remove(String.valueOf(quizPosition));
                    }
                    // commit writes synchronously and returns whether the write succeeded; that
                    // result becomes the emitted value, and the callable runs on the io scheduler.
                    return prefs.edit().putStringSet(config.getSessionId(), marks).commit();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * @return 本地标记过的题目序号
     */
    public static Set<Integer> getLocalMarks(MeasureProblemConfig config) {
        Set<Integer> positions = new HashSet<>();
        for (String position : prefs().getStringSet(config.getSessionId(), new HashSet<String>())) {
            // Integer.valueOf throws NumberFormatException if a stored entry is not a number.
            positions.add(Integer.valueOf(position));
        }
        return positions;
    }

    private static SharedPreferences prefs() {
        return AppContextUtil.getContext().getSharedPreferences(PREFS_MARKS, Context.MODE_PRIVATE);
    }
}
