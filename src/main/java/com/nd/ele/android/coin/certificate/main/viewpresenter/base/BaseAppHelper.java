package com.nd.ele.android.coin.certificate.main.viewpresenter.base;

import com.nd.hy.android.hermes.frame.HermesAppHelper;

/**
 * 电子币凭证模块的应用帮助类基类
 */
public abstract class BaseAppHelper extends HermesAppHelper {
}
