/*
 * Sends the use request for one certificate and maps the outcome onto the confirm view. The
 * constructor stores the view, config and certificate id and hands itself to the view.
 * useCoinCertificate builds the request from the config's object id, type and name, runs it on the
 * io scheduler and delivers the result on the main thread. Either outcome first clears the loading
 * state, then reports success or the error message.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.use;

import com.nd.ele.android.coin.certificate.data.model.UseCoinCertificateParam;
import com.nd.ele.android.coin.certificate.data.model.UserCoinCertificate;
import com.nd.ele.android.coin.certificate.main.config.CoinCertificateConfig;
import com.nd.ele.android.coin.certificate.main.viewpresenter.base.BasePresenterInstance;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 把一张电子币凭证用在配置的对象上
 */
public class UseConfirmPresenter extends BasePresenterInstance implements UseConfirmContract.Presenter {

    private final UseConfirmContract.View mView;
    private final CoinCertificateConfig mConfig;
    private final String mCoinCertificateId;
    /**
     * Only the latest request is kept, so unSubscribe cancels just that one; it stays null until
     * useCoinCertificate has run.
     */
    private Subscription mSubscription;

    public UseConfirmPresenter(UseConfirmContract.View view, CoinCertificateConfig config, String coinCertificateId) {
        mView = view;
        mConfig = config;
        mCoinCertificateId = coinCertificateId;
        mView.setPresenter(this);
    }

    @Override
    public void useCoinCertificate() {
        mView.setLoadingIndicator(true);
        UseCoinCertificateParam param = new UseCoinCertificateParam(mConfig.getObjectId(),
                mConfig.getObjectType(), mConfig.getObjectName());
        // getRemoteDataSource, getUserId and getErrorMessage come from BasePresenterInstance; the
        // returned UserCoinCertificate is not read, and only its arrival counts as success.
        mSubscription = getRemoteDataSource().useCoinCertificate(getUserId(), mCoinCertificateId, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserCoinCertificate>() {
                    @Override
                    public void call(UserCoinCertificate userCoinCertificate) {
                        mView.setLoadingIndicator(false);
                        mView.showUseSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.setLoadingIndicator(false);
                        mView.showUseError(getErrorMessage(throwable));
                    }
                });
    }

    @Override
    public void unSubscribe() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
