/*
 * Turns each RetrofitError into the Throwable that Retrofit then throws to the caller, choosing
 * the result by the error's kind.
 */
package com.nd.sdp.android.opencourses.excption;

import android.util.Log;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Rest请求错误的封装处理
 */
public class BasicErrorHandler implements ErrorHandler {
	private static final String TAG = BasicErrorHandler.class.getSimpleName();

	@Override public Throwable handleError(RetrofitError err) {
		Throwable exception = null;
		// NETWORK and CONVERSION each get a BizException that carries that kind and a fixed
		// message, and every other kind falls through to default.
		switch (err.getKind()) {
			case NETWORK:
				exception = new BizException(RetrofitError.Kind.NETWORK,
						"\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e");
				break;
			case CONVERSION:
				exception = new BizException(RetrofitError.Kind.CONVERSION,
						"\u63a5\u53e3\u6570\u636e\u7c7b\u578b\u8f6c\u6362\u9519\u8bef");
				break;
			default:
				ErrorEntry errorEntry = null;
				try {
					// A body that cannot be read as ErrorEntry throws a RetrofitError, which is
					// logged and leaves errorEntry null, so the fallback below applies.
					errorEntry = (ErrorEntry) err.getBodyAs(ErrorEntry.class);
				} catch(RetrofitError e){
					Log.e(TAG, "error : ", e);
				}
				// the server's error body is itself the throwable when it can be parsed
				if (errorEntry != null) {
					exception = errorEntry;
				} else {
					exception = new BizException(err.getMessage());
				}
				break;
		}
		return exception;
	}
}
