/*
 * Shows a personal QR code page for the contact id passed as "contactId". goPage reads the
 * parameter, and gotoQrPage asks ContactCacheManager for the user's display name. It then opens
 * QrCodeShowActivity with the id and that name. When the lookup fails or yields an empty name, the
 * raw id is used as the name instead.
 */
package com.nd.module_im.appFactoryComponent.comppage.impl;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.contactCache.ContactCacheManager;
import com.nd.module_im.contactCache.ContactCacheType;
import com.nd.module_im.group.activity.QrCodeShowActivity;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

import rx.Subscriber;

public class CompPage_QrShow extends CompPage_Base
{
    private static final String PAGE_QRCODE_SHOW = "qrcode_show";
    /**
     * Public, so other code can build the parameter map for this page.
     */
    public static final String KEY_CONTACT_ID      = "contactId";
    /**
     * 获得此页面的名字
     *
     * @return 此页面的名字
     */
    @Override
    public String getPageName()
    {
        return PAGE_QRCODE_SHOW;
    }

    /**
     * 打开此页面
     *
     * @param context
     * @param pageUri
     */
    @Override
    public void goPage(final Context context, PageUri pageUri)
    {
        Map<String, String> params = pageUri.getParam();
        if(params == null) {
            Logger.w("imComponent", "params is null");
            return;
        }
        // Null when the key is absent; it is passed on without a check.
        final String uri = params.get(KEY_CONTACT_ID);
        gotoQrPage(context, uri);
    }

    public void gotoQrPage(final Context context, final String uri) {
        //获取用户信息，获取不到展示uri
        ContactCacheManager
                .getInstance()
                .getDisplayNameExceptKey(ContactCacheType.USER, uri)
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the lookup fails, the id doubles as the display name.
                        QrCodeShowActivity.gotoShowQR(context, new QrCodeShowActivity.PersonalAction(uri, uri));
                    }

                    @Override
                    public void onNext(CharSequence charSequence) {
                        showName(charSequence);
                    }

                    // Each emitted name opens the QR page; a null or empty name falls back to the
                    // id.
                    public void showName(CharSequence charSequence) {
                        String showName = uri;
                        if (!TextUtils.isEmpty(charSequence)) {
                            showName = charSequence.toString();
                        }
                        QrCodeShowActivity.gotoShowQR(context, new QrCodeShowActivity.PersonalAction(uri, showName));
                    }
                });
    }
}
