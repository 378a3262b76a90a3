// Stand-in for the maker's quiz engine SDK (com.nd.hy.android.problem): the kinds of quiz.
package com.nd.hy.android.problem.core.model.quiz;

public enum QuizTypeKey {
    SINGLE, MULTIPLE, JUDGE, BLANK, BRIEF, GROUP
}
