/*
 * Base class for presenters. Its constructor fills in the remote data source from the stored
 * Dagger component, and its helpers supply the current user id and a readable error text.
 */
package com.nd.ele.android.coin.certificate.main.viewpresenter.base;

import com.nd.ele.android.coin.certificate.main.R;
import com.nd.ele.android.coin.certificate.data.service.DataLayer;
import com.nd.ele.android.coin.certificate.main.inject.component.ProAppComponent;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Presenter 基类：注入网关数据源，提供当前用户与错误信息
 */
public abstract class BasePresenterInstance {

    @Inject
    DataLayer.RemoteDataSource mRemoteDataSource;

    public BasePresenterInstance() {
        // ProAppComponent must already have been initialised by BaseAppHelper; otherwise get()
        // returns null and this line throws.
        ProAppComponent.Instance.get().inject(this);
    }

    protected DataLayer.RemoteDataSource getRemoteDataSource() {
        return mRemoteDataSource;
    }

    /**
     * 当前登录用户的 id；未登录时为 null
     */
    protected String getUserId() {
        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        // The numeric uid becomes the string used as the user_id path segment.
        return currentUser == null ? null : String.valueOf(currentUser.getUser().getUid());
    }

    /**
     * 网络不通时给出网络错误提示；服务端返回错误时取其 message
     */
    protected String getErrorMessage(Throwable throwable) {
        // For an HTTP error whose body is {"message":"expired"}, this returns expired. Any other
        // error kind, a body with no message, or a body that fails to convert falls back to
        // throwable.getMessage(), which may be null.
        if (throwable instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) throwable;
            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                return AppContextUtil.getString(R.string.ele_coin_network_error);
            }
            if (error.getKind() == RetrofitError.Kind.HTTP) {
                try {
                    Object message = ((Map<?, ?>) error.getBodyAs(Map.class)).get("message");
                    if (message != null) {
                        return String.valueOf(message);
                    }
                } catch (RuntimeException e) {
                    // body is not an error entry
                }
            }
        }
        return throwable.getMessage();
    }
}
