/*
 * Pairs the confirm dialog's view with its presenter: the presenter registers itself through
 * setPresenter and then reports loading, success or error back to the view.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.use;

/**
 * 使用电子币凭证确认弹窗：视图与 Presenter 的约定
 */
public interface UseConfirmContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setLoadingIndicator(boolean active);

        void showUseSuccess();

        void showUseError(String msg);
    }

    interface Presenter {
        void useCoinCertificate();

        void unSubscribe();
    }
}
