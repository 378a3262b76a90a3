// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): the fill-in-the-blanks kind.
package com.nd.hy.android.problem.core.model.quiz;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlankQuizType extends QuizType {

    private static final Pattern BLANK = Pattern.compile("_{3,}");

    public BlankQuizType() {
        super(QuizTypeKey.BLANK);
    }

    /**
     * @return the number of blanks: runs of three or more underscores in the content, else the
     * option count, at least 1
     */
    public int getBlankSpaceSize(Quiz quiz) {
        int count = 0;
        if (quiz.getContent() != null) {
            Matcher matcher = BLANK.matcher(quiz.getContent());
            while (matcher.find()) {
                count++;
            }
        }
        if (count == 0) {
            count = quiz.getOptionSize();
        }
        return Math.max(count, 1);
    }
}
