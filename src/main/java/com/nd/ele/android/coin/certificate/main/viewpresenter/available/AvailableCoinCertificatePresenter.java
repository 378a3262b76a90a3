/*
 * Loads the certificates the current user may use on one object and pushes the result to the
 * contract view. The constructor registers the presenter with its view. start turns the loading
 * indicator on, fetches on an IO thread and delivers on the main thread. On success the view shows
 * the list; on failure it shows the text from getErrorMessage. unSubscribe cancels a pending
 * request so no callback reaches a view that has gone away.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.available;

import com.nd.ele.android.coin.certificate.data.model.UserCoinCertificate;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BasePresenterInstance;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 加载当前用户可用于该对象的电子币凭证
 */
public class AvailableCoinCertificatePresenter extends BasePresenterInstance
        implements AvailableCoinCertificateContract.Presenter {

    private final AvailableCoinCertificateContract.View mView;
    private final String mObjectId;
    private final String mObjectType;
    private Subscription mSubscription;

    public AvailableCoinCertificatePresenter(AvailableCoinCertificateContract.View view,
                                             String objectId,
                                             String objectType) {
        mView = view;
        mObjectId = objectId;
        mObjectType = objectType;
        // By the time the view receives this presenter, the superclass constructor has already
        // injected the remote data source.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.setLoadingIndicator(true);
        // A null user id from getUserId is passed straight into the path.
        mSubscription = getRemoteDataSource().getUsableCoinCertificates(getUserId(), mObjectId, mObjectType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserCoinCertificate>>() {
                    @Override
                    public void call(List<UserCoinCertificate> userCoinCertificates) {
                        mView.setLoadingIndicator(false);
                        // The list is passed on as received, including an empty one;
                        // showEmptyIndicator is not called from this presenter.
                        mView.showCoinCertificate(userCoinCertificates);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.setLoadingIndicator(false);
                        mView.showErrorIndicator(getErrorMessage(throwable));
                    }
                });
    }

    @Override
    public void unSubscribe() {
        // Does nothing if start has not been called yet.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
