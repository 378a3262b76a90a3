/*
 * Source of the current language code used to pick localized text.
 */
package nd.sdp.android.im.sdk.multiLanguage;

/**
 * 当前语言
 */
public interface ILanguageProvider {

    String getLanguage();
}
