/*
 * Holds the operation code that a processor answers to, plus an optional Context for processors
 * that need one.
 */
package com.nd.sdp.im.transportlayer.crossprocess.operation;

import android.content.Context;

/**
 * 请求处理器基类
 */
public abstract class BaseOperationProcessor implements IOperationProcessor {
    /**
     * Stays null with the code-only constructor; only the two-argument constructor sets it, and
     * that constructor rejects null.
     */
    protected Context mContext = null;
    private final int mCode;

    public BaseOperationProcessor(int pCode) {
        mCode = pCode;
    }

    public BaseOperationProcessor(Context pContext, int pCode) {
        this(pCode);
        if (pContext == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        mContext = pContext;
    }

    @Override
    public int getCode() {
        return mCode;
    }
}
