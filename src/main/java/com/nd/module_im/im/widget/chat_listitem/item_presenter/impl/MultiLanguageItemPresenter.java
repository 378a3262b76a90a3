/*
 * Replaces a message's content text, and optionally its title, with a translated version when the
 * message carries language headers. getReplaceObservable builds an Observable that emits a pair
 * whose second element is the text to display. That pair is either the raw text twice, emitted on
 * the immediate scheduler, or whatever LanguageManager.translateAsync returns. replaceRawMessage
 * and replaceTitle each keep their own subscription. Each cancels its previous one before starting
 * again, composes the source with RxUtils.getLifeCycleComposer for its view, and pushes the pair's
 * second element to that view. Errors are only printed.
 */
package com.nd.module_im.im.widget.chat_listitem.item_presenter.impl;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.module_im.common.utils.RxUtils;

import java.util.Map;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.multiLanguage.LanguageManager;
import nd.sdp.android.im.sdk.multiLanguage.LanguageResourceBean;
import nd.sdp.android.im.sdk.multiLanguage.SupportLanguages;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MultiLanguageItemPresenter {
    public interface View {
        void setRealContent(CharSequence textSpan);
    }

    /**
     * Optional target for the translated title; the one-argument constructor leaves it null, and
     * applyResult then skips setting the title.
     */
    public interface ITitleView {
        void setRealTitle(CharSequence textSpan);
    }

    private View mView;

    private ITitleView mTitleView;


    public MultiLanguageItemPresenter(View view) {
        this(null, view);
    }

    /**
     * 带标题视图的构造方法，标题也会替换为翻译后的内容
     * @param titleView
     * @param view
     */
    public MultiLanguageItemPresenter(ITitleView titleView, View view) {
        mTitleView = titleView;
        mView = view;
    }

    /**
     * Pending content replacement, kept so that a rebind can cancel it.
     */
    private Subscription mSubscribe;

    /**
     * Pending title replacement, tracked apart from mSubscribe so content and title can both be in
     * flight at once.
     */
    private Subscription mTitleSubscribe;

    /**
     * 如果需要翻译，翻译后的内容再replace
     *
     * @param message
     * @param rawMessage
     */
    public void replaceRawMessage(ISDPMessage message, CharSequence rawMessage) {
        // Cancelling first keeps a slow translation for a previous message from overwriting the
        // content of the current one.
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
        mSubscribe = getReplaceObservable(message, rawMessage).compose(RxUtils.<Pair<CharSequence, CharSequence>>getLifeCycleComposer(mView)).subscribe(new Action1<Pair<CharSequence, CharSequence>>(){
                    @Override
                    public void call(Pair<CharSequence, CharSequence> charSequenceCharSequencePair) {
                        applyResult( charSequenceCharSequencePair);
                    }
                    public void applyResult(Pair<CharSequence, CharSequence> result) {
                        if( mView != null) {
                            // Only the pair's second element is used; on the untranslated path
                            // both elements are the raw text, so the raw text is shown unchanged.
                            mView.setRealContent(result.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        printError(throwable);
                    }
                    public void printError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    public void replaceTitle(ISDPMessage message, String rawTitle) {
        if (mTitleSubscribe != null && !mTitleSubscribe.isUnsubscribed()) {
            mTitleSubscribe.unsubscribe();
        }
        // The title goes through the same decision as the content, using the same message headers.
        Observable<Pair<CharSequence, CharSequence>> observable = getReplaceObservable(message, rawTitle);

        mTitleSubscribe = observable.compose(RxUtils.<Pair<CharSequence, CharSequence>>getLifeCycleComposer(mTitleView))
                .subscribe(new Action1<Pair<CharSequence, CharSequence>>(){
                    @Override
                    public void call(Pair<CharSequence, CharSequence> charSequenceCharSequencePair) {
                        applyResult( charSequenceCharSequencePair);
                    }
                    public void applyResult(Pair<CharSequence, CharSequence> result) {
                        if( mTitleView != null) {
                            mTitleView.setRealTitle(result.second);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        printTitleError(throwable);
                    }
                    public void printTitleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Translation is used only when the SupportLanguages header has a non-empty language string
     * and the LanguageResourceBean header has a non-null, non-empty map. For example, languages
     * present but the resource header missing gives a null map, so the raw text is emitted. A null
     * message also takes the raw path.
     */
    public static Observable<Pair<CharSequence, CharSequence>> getReplaceObservable(ISDPMessage message, CharSequence rawMessage) {
        Observable<Pair<CharSequence, CharSequence>> observable;
        if (message == null) {
            // The immediate scheduler is used for both subscribing and observing, so this source
            // emits on the subscribing thread as soon as it is subscribed.
            observable = Observable.just(new Pair<CharSequence, CharSequence>(rawMessage, rawMessage))
                    .subscribeOn(Schedulers.immediate())
                    .observeOn(Schedulers.immediate());
        } else {
            SupportLanguages supportLanguage = message.getHeader(SupportLanguages.class);
            LanguageResourceBean languagesResource = message.getHeader(LanguageResourceBean.class);
            // A missing SupportLanguages header becomes an empty string and a missing resource
            // header becomes null; both fail the check below.
            String strSupportLanguage = supportLanguage == null ? "" : supportLanguage.getLanguages();
            Map<String, String> languageResourceMap = languagesResource == null ? null : languagesResource.getResources();
            if (!TextUtils.isEmpty(strSupportLanguage) && languageResourceMap != null && !languageResourceMap.isEmpty()) {
                // translateAsync receives the raw text, the language string and the resource map;
                // when and on which thread it emits is decided by the observable it returns.
                observable = LanguageManager.getInstance().translateAsync(rawMessage, strSupportLanguage, languageResourceMap);
            } else {

                observable = Observable.just(new Pair<CharSequence, CharSequence>(rawMessage, rawMessage))
                        .subscribeOn(Schedulers.immediate())
                        .observeOn(Schedulers.immediate());
            }
        }
        return observable;
    }


}
