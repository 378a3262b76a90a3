/*
 * Relays online-status query results to current subscribers only, exposing the subject as a plain
 * Observable so callers cannot push values through it.
 */
package nd.sdp.android.im.core.im.publishSubject;

import com.nd.sdp.core.aidl.IMOnlineInfo;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 用户在线信息查询的结果
 */
public enum OnLineInfoPublishSubject {
    INSTANCE;

    private final PublishSubject<IMOnlineInfo> mSubject = PublishSubject.create();

    public void onNext(IMOnlineInfo info) {
        mSubject.onNext(info);
    }

    public Observable<IMOnlineInfo> getQueryObservable() {
        return mSubject.asObservable();
    }
}
