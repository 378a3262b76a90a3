/*
 * Reads the language the app has selected through AppFactory and returns its locale's language
 * code.
 */
package nd.sdp.android.im.sdk.multiLanguage.impl;

import com.nd.smartcan.appfactory.AppFactory;

import nd.sdp.android.im.sdk.multiLanguage.ILanguageProvider;

/**
 * 应用当前选择的语言（如 "en"、"zh"）
 */
public class LanguageProvider implements ILanguageProvider {

    @Override
    public String getLanguage() {
        // Only the language part of the locale is returned, so any region is dropped.
        return AppFactory.instance().getLanguageType().getLocale().getLanguage();
    }
}
