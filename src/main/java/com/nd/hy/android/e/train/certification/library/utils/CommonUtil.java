/*
 * Calibrates the shared server-time offset from the training service. checkTime runs the request
 * on the io scheduler. On success it passes the server time to ETrainCertificationServerTimeUtils.
 * On failure it only logs, so the offset from the last successful call stays in use.
 */
package com.nd.hy.android.e.train.certification.library.utils;

import android.util.Log;

import com.nd.hy.android.e.train.certification.library.utils.timer.ETrainCertificationServerTimeUtils;
import com.nd.hy.e.train.certification.data.service.TrainCertificationService;
import com.nd.smartcan.commons.util.logger.Logger;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommonUtil {

    /**
     * 向培训服务校准服务端时间；失败时沿用上次的时差
     */
    public static void checkTime() {
        // There is no observeOn, so both callbacks run on an io thread, and the offset is written
        // from a background thread.
        new TrainCertificationService().getServerTime()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long serverTime) {
                        // A null server time is ignored rather than unboxed, so the previous
                        // offset stays.
                        if (serverTime != null) {
                            ETrainCertificationServerTimeUtils.setServerTime(serverTime);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.write(Log.ERROR, "E_TRAIN_CERTIFICATE", "checkTime failed " + throwable.getMessage());
                    }
                });
    }
}
