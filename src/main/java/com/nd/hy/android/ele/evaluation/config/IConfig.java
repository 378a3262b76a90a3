/*
 * Mutable holder for the id and type of the business object that evaluations belong to.
 * canUserEvaluate returns true here, and EleEvaluationConfig asks it whether a user may evaluate.
 */
package com.nd.hy.android.ele.evaluation.config;

/**
 * 评价业务配置：评价所属的业务对象（id、类型）。宿主可继承以决定用户能否评价
 */
public class IConfig {

    private String mCustomId;
    private String mCustomType;

    public String getCustomId() {
        return mCustomId;
    }

    public void setCustomId(String customId) {
        mCustomId = customId;
    }

    public String getCustomType() {
        return mCustomType;
    }

    public void setCustomType(String customType) {
        mCustomType = customType;
    }

    /**
     * 用户能否评价该对象（如是否已报名），默认可以
     */
    public boolean canUserEvaluate() {
        return true;
    }
}
