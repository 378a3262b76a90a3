/*
 * Names the platform kind; E_LEARNING is its only value.
 */
package com.nd.hy.android.ele.exam.data.common;

/**
 * 平台类型
 */
public enum PlatformType {
    E_LEARNING
}
