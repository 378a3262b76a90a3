/*
 * Holds one value that set replaces and then pushes to current subscribers of observe. As a
 * PublishSubject it replays nothing, so a late subscriber reads get for the present value.
 */
package nd.sdp.android.im.core.utils;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 可观察的值：set 时通知观察者
 */
public class ObservableValue<T> {

    private volatile T mValue;
    private final PublishSubject<T> mSubject = PublishSubject.create();

    public static <T> ObservableValue<T> create() {
        return new ObservableValue<>();
    }

    public T get() {
        return mValue;
    }

    public T getLastMessage() {
        return mValue;
    }

    public void set(T value) {
        // The field is written before onNext, so a subscriber that calls get inside its callback
        // sees the new value.
        mValue = value;
        mSubject.onNext(value);
    }

    public Observable<T> observe() {
        return mSubject.asObservable();
    }
}
