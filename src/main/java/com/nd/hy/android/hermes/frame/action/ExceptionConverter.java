/*
 * One step that maps an exception: true means it was handled, false passes it on, and a thrown
 * HermesException replaces it.
 */
package com.nd.hy.android.hermes.frame.action;

import com.nd.hy.android.hermes.frame.exception.HermesException;

/**
 * 异常转换：能处理时返回 true（或抛出转换后的 HermesException），否则返回 false
 */
public interface ExceptionConverter {

    boolean convert(Exception ex) throws HermesException;
}
