/*
 * Turns Retrofit failures into a HermesException. With no HTTP response it reports a network
 * error. Otherwise it parses the body as a BaseEntry and lets that entry raise its own error, and
 * falls back to the same network-error string.
 */
package com.nd.sdp.android.mutual.frame.service.api;

import com.nd.hy.android.hermes.frame.action.ExceptionConverter;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.hermes.frame.exception.HermesException;
import com.nd.sdp.android.mutual.frame.R;
import com.nd.sdp.android.mutual.frame.service.entry.BaseEntry;

import retrofit.RetrofitError;

/**
 * 将RetrofitError转换为HermesException，解析返回字段来区分是否成功
 *
 */
public class RetrofitErrConverter implements ExceptionConverter {

    /**
     * Every RetrofitError is thrown as a HermesException. Other exceptions return false and are
     * left unconverted.
     */
    @Override
    public boolean convert(Exception ex) throws HermesException {
        if(ex instanceof RetrofitError){

            handleError((RetrofitError) ex);
            return true;
        }

        return false;
    }

    private void handleError(RetrofitError err) throws HermesException {

        // 一般为IO异常，提示用户检查网络
        if (err.getResponse() == null) {

            throw new HermesException(AppContextUtil.getString(R.string.ele_mf_net_error_and_retry));
        } else {

            BaseEntry msg;
            try {
                // getBodyAs parses with the converter of the RestAdapter that raised the error;
                // any RuntimeException from that parse is reported as the generic network message.
                msg = (BaseEntry) err.getBodyAs(BaseEntry.class);
            } catch (RuntimeException e) {
                throw new HermesException(AppContextUtil.getString(R.string.ele_mf_net_error_and_retry));
            }

            if (msg != null) {

                // If this returns without throwing, handling continues to the generic message
                // below.
                msg.throwExceptionIfError();
            }

            if (err.isNetworkError()) {
                throw new HermesException(AppContextUtil.getString(R.string.ele_mf_net_error_and_retry));
            }
            // An HTTP error whose body is not an error entry
            throw new HermesException(AppContextUtil.getString(R.string.ele_mf_net_error_and_retry));
        }

    }
}
