package com.nd.hy.android.problem.patterns.config;

import java.io.Serializable;

/**
 * 题目展示配置, 传给每个 QuizView
 */
public class ProblemDataConfig implements Serializable {
}
