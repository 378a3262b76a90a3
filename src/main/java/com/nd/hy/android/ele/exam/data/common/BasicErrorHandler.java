/*
 * Turns Retrofit failures into the module's own exceptions. On construction it also tries to
 * install a process-wide RxJava error handler that prints errors. Each failure is logged and
 * reported to ApiLogHelper, then mapped by its kind. Network faults become NetworkException with a
 * localized message. HTTP errors whose body parses as an ErrorEntry become
 * InternalServerException. Other HTTP errors become EleExamBizException carrying Retrofit's
 * message, and every other kind becomes SysException.
 */
package com.nd.hy.android.ele.exam.data.common;

import com.nd.hy.android.commons.util.Ln;
import com.nd.hy.android.ele.exam.data.R;
import com.nd.hy.android.ele.exam.data.exception.EleExamBizException;
import com.nd.hy.android.ele.exam.data.exception.InternalServerException;
import com.nd.hy.android.ele.exam.data.exception.NetworkException;
import com.nd.hy.android.ele.exam.data.exception.SysException;
import com.nd.hy.android.ele.exam.data.log.ApiLogHelper;
import com.nd.hy.android.ele.exam.data.service.api.ErrorEntry;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

public class BasicErrorHandler implements ErrorHandler {

    public BasicErrorHandler() {
        // Registers unless a handler is already set, in which case registerErrorHandler throws
        // IllegalStateException and the existing handler is kept.
        try {
            RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
                @Override
                public void handleError(Throwable e) {
                    e.printStackTrace();
                }
            });
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public Throwable handleError(RetrofitError error) {
        Ln.d("BasicErrorHandler handleError:%s", error.getMessage());
        ApiLogHelper.apiError(error.getUrl(), error.getMessage());
        Throwable cause = null;
        switch (error.getKind()) {
            case NETWORK:
                //1. 网络
                cause = new NetworkException(AppContextUtil.getString(R.string.hyee_network_error));
                break;
            case HTTP:
                //2. 服务端错误
                Response rsp = error.getResponse();
                if (rsp != null) {
                    ErrorEntry entry = null;
                    // If the body cannot be converted, the exception is printed and entry stays
                    // null. Control then falls through to the generic EleExamBizException below.
                    try {
                        entry = (ErrorEntry) error.getBodyAs(ErrorEntry.class);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if (entry != null) {
                        if ("WAF/INTERNAL_SERVER_ERROR".equals(entry.getCode())) {
                            String message = entry.getMessage();
                            // Long internal-error messages are replaced with localized
                            // service-error text. A 45-character server message is swapped, while
                            // a 20-character one is kept as sent.
                            if (message != null && message.length() > 30) {
                                entry.setMessage(AppContextUtil.getString(R.string.hyee_service_error));
                            }
                        }
                        cause = new InternalServerException(entry);
                        break;
                    }
                }
                cause = new EleExamBizException(error.getMessage());
                break;
            // Covers Retrofit's remaining kinds, such as conversion and unexpected errors.
            default:
                cause = new SysException(AppContextUtil.getString(R.string.hyee_data_error));
                break;
        }
        return cause;
    }
}
