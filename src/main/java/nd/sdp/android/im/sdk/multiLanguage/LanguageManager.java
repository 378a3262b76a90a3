/*
 * Turns format strings with placeholders into text for the current language, using cached
 * translations when they are present and fetching missing ones from a remote source. translate
 * works only from the local cache and falls back to the default map passed in. translateAsync
 * applies the same rules, but on a cache miss it first emits the default text and then a second
 * result built from remote data. Remote requests share one RxJava pipeline: ids pushed into a
 * subject are gathered over 300 ms, deduplicated, fetched in one call and cached, and then the
 * subject and pipeline are replaced. The manager's own lock guards the cache, the subject and the
 * pipeline.
 */
package nd.sdp.android.im.sdk.multiLanguage;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.smartcan.core.restful.ResourceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.core.language.DefaultLanguageCache;
import nd.sdp.android.im.core.language.LanguageCache;
import nd.sdp.android.im.core.language.RemoteLanguageClient;
import nd.sdp.android.im.core.language.RemoteLanguageSource;
import nd.sdp.android.im.sdk.multiLanguage.impl.LanguageProvider;
import nd.sdp.android.im.sdk.multiLanguage.impl.StringReplacer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 多语言管理器
 */
public final class LanguageManager {

    /**
     * 维护远程资源的客户端
     */
    private RemoteLanguageSource resourceLoader;
    /**
     * 字符串替换类 */
    private IReplace            replacer;
    /**
     * 用来存储kv的存储器
     */
    private LanguageCache       languageStore;
    /*
     * 当前的语言
     */
    private ILanguageProvider languageProvider;
    /**
     * 用来处理被指请求的Subject
     */
    private PublishSubject<String[]> pendingRequests;
    /**一次批量请求的可观察对象*/
    private ConnectableObservable<Map<String, String>> translationObservable;

    /**
     * 单例，将标志为volatile，基于DCL模式
     */
    private static volatile LanguageManager sInstance;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads. The constructor is public as well, so other
     * instances can exist, each with its own cache and pipeline.
     */
    public static LanguageManager getInstance() {
        if (sInstance == null) {
            synchronized (LanguageManager.class) {
                if (sInstance == null) {
                    sInstance = new LanguageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets up the remote client, the default replacer and the language provider, then builds the
     * first pipeline, which stays unconnected until the first remote request.
     */
    public LanguageManager() {
        if (resourceLoader == null) {
            resourceLoader = new RemoteLanguageClient();
        }
        replacer = new StringReplacer();
        languageProvider = new LanguageProvider();
        //初始化用来批量处理请求的可观察对象
        translationObservable = createTranslationPipeline();

    }

    /**
     * 设置languageProvider
     *
     * @param locale languageProvider对象
     */
    public void setLanguageProvider(ILanguageProvider locale) {

        // A null provider is ignored and the previous one is kept.
        if (locale != null) {
            this.languageProvider = locale;
        }
    }

    /**
     * 构建处理多语言请求的observable
     * 该Observable将请求添加到Subject中，然后会经过
     * 筛读，中间转换、合并、过滤、等一系列操作处理完后，订阅该observable，
     * 来处理目标结果
     *
     * @return 返回连接型Observable
     */
    private ConnectableObservable<Map<String, String>> createTranslationPipeline() {

        // The subject is created here and assigned to the field, so pendingRequests feeds the
        // pipeline that this call returns.
        pendingRequests = PublishSubject.create();//用来订阅该Subject的结果
        return pendingRequests
                .buffer(300, TimeUnit.MILLISECONDS) //缓存延迟请求到list中
                .doOnNext(new Action1<List<String[]>>() {//每次批处理结束后，要把pendingRequests更新为新的
                    // Each time the 300 ms window closes, the current subject is completed, which
                    // ends this pipeline once its result is out, and a fresh subject and pipeline
                    // take over. This holds the same lock as requestTranslation, so the fields
                    // cannot be swapped while ids are being pushed.
                    @Override
                    public void call(List<String[]> strings) {
                        synchronized (LanguageManager.this) {
                            //调用onComplete()表示本次结束，那么我们需要新建一个subject来处理后续的请求
                            pendingRequests.onCompleted();
                            pendingRequests = PublishSubject.create();
                            translationObservable = createTranslationPipeline();
                        }
                    }

                })
                .filter(new Func1<List<String[]>, Boolean>() {//过滤筛选掉所有多语言请求为空的的情况
                    // A window in which no request arrived produces an empty list; it is dropped
                    // so that no remote call is made.
                    @Override
                    public Boolean call(List<String[]> strings) {
                        return !strings.isEmpty();
                    }
                })
                .map(new Func1<List<String[]>, Map<String, String>>() {//转换批处理请求到多语言信息
                    @Override
                    public Map<String, String> call(List<String[]> strings) {
                        // Read once per batch, so the fetched texts are saved under the language
                        // that is current at that moment.
                        String currentLanguage = languageProvider.getLanguage();
                        String[] resourceIds;
                        ArrayList<String> ids = new ArrayList<>();
                        // Merges the id arrays of all requests in the window, keeping first-seen
                        // order and dropping duplicates; requests for [a,b] and [b,c] become one
                        // fetch of [a,b,c].
                        for (String[] strsIds : strings) {
                            for (String id : strsIds) {
                                if (!ids.contains(id)) {
                                    ids.add(id);
                                }
                            }
                        }
                        resourceIds = new String[ids.size()];
                        for (int i = 0; i < resourceIds.length; ++i) {
                            resourceIds[i] = ids.get(i);
                        }
                        LanguageResourceResult resourceResult = null;
                        // A failed fetch is printed, and the batch then emits null in place of a
                        // map.
                        try {
                            resourceResult = fetchResources(resourceIds);
                        } catch (ResourceException e) {
                            e.printStackTrace();
                        }
                        if (resourceResult == null) {
                            return null;
                        }
                        // Builds the id-to-text map and the storable records under the current
                        // language.
                        resourceResult.buildInfoList(currentLanguage);
                        if ((null == resourceResult.getResources()) || (null == resourceResult.getInfos())) {
                            throw new LanguageException("parsStringList error");
                        }
                        // Stores the batch in the cache before emitting it, so later translate
                        // calls hit it.
                        saveLanguageInfos(currentLanguage, resourceResult.getInfos());
                        return resourceResult.getResources();
                    }
                })

                .publish();

    }

    /**
     * 获取资源
     *
     * @param resourceIds 资源id
     * @return 返回资源文件
     * @throws ResourceException 抛资源异常
     */
    protected LanguageResourceResult fetchResources(String[] resourceIds) throws ResourceException {
        // Overridable hook for the remote call.
        return resourceLoader.fetchResources(resourceIds);
    }

    /**
     * 设置url
     *
     * @param url 资源地址
     */
    public void setResourceUrl(String url) {
        // Changes the base address that the remote client fetches from.
        resourceLoader.setBaseUrl(url);
    }

    /**
     * 保存到本地
     *
     * @param lan      语言
     * @param infoList 语言资源结构信息
     */
    public void saveLanguageInfos(String lan, List<LanguageResourceInfo> infoList) {
        // Holds the manager lock because getLanguageStore may switch the shared cache to another
        // language.
        synchronized (this) {
            getLanguageStore(lan).saveResourceInfos(infoList);
        }
    }

    /**
     * 从本地获取
     *
     * @param currentLanguage 语言
     * @param resources       语言资源id数组
     * @return 返回当前语言的资源id与文本的映射
     */
    protected Map<String, String> queryResources(String currentLanguage, String[] resources) {
        synchronized (this) {
            // Reads under the lock, so the cache's language cannot switch between selecting it and
            // reading from it.
            return getLanguageStore(currentLanguage).getResourceMap(resources);
        }
    }

    /**
     * 同步把格式字符中所有占位符替换成资源key对应的value值，
     * 并返回替换了资源的字符
     *
     * @param formatStr      需要被替换的字符串
     * @param supportLan     上述字符支持的语言,以逗号分隔
     * @param originalResMap 上述字符串默认的资源替换表
     * @return 返回替换后的字符串
     */
    public CharSequence translate(CharSequence formatStr, String supportLan, Map<String, String> originalResMap) {
        return translate(formatStr, supportLan, originalResMap,replacer);
    }


    /**
     * 同步把格式字符中所有占位符替换成资源key对应的value值，
     * 并返回替换了资源的字符
     *
     * @param formatStr      需要被替换的字符串
     * @param supportLan     上述字符支持的语言,以逗号分隔
     * @param originalResMap 上述字符串默认的资源替换表
     * @param iReplace       字符串替换
     * @return 返回替换后的字符串
     */
    public CharSequence translate(CharSequence formatStr, String supportLan, Map<String, String> originalResMap, IReplace iReplace) {
        // With a null replacer the input is returned unchanged.
        if (null != iReplace) {
            // Without text, a language list or a default map there is nothing to look up, so the
            // replacer runs with the default map, which may be null.
            if (TextUtils.isEmpty(formatStr) || TextUtils.isEmpty(supportLan) || originalResMap == null) {
                formatStr = iReplace.replace(formatStr, originalResMap);
                return formatStr;
            }
            // The first listed language is the default, whose text is the default map. Example:
            // with supportLan "zh,en", the current language "en" goes to the cache, while "zh" or
            // "fr" use the default map.
            final String currentLan = languageProvider.getLanguage();
            //获取支持语言
            String[] supportLanArray = supportLan.split(",");
            //如果当前语言等于默认语言或不在支持语言中，直接使用默认资源
            if (TextUtils.isEmpty(currentLan) || supportLanArray.length <= 0 || supportLanArray[0].equalsIgnoreCase(currentLan) || !isSupported(supportLanArray, currentLan)) {
                formatStr = iReplace.replace(formatStr, originalResMap);
                return formatStr;
            }
            // 执行同步翻译
            String[] keys = new String[originalResMap.size()];
            // Every placeholder key of the default map is looked up in the cache.
            originalResMap.keySet().toArray(keys);
            // The cached map is used only when it is non-empty and holds no null value; otherwise
            // the whole default map is used.
            final Map<String, String> i18nMap = queryResources(currentLan, keys);
            // 命中资源
            if (i18nMap != null && i18nMap.size() != 0 && !i18nMap.containsValue(null)) {
                formatStr = iReplace.replace(formatStr, i18nMap);
            }
            // 没有命中,走默认翻译
            else {
                formatStr = iReplace.replace(formatStr, originalResMap);
            }
        }
        return formatStr;
    }

    /**
     * 异步翻译
     * 第一个返回的消息会直接显示，后续翻译好的消息，将会以可能替换的新消息通知给调用者。
     * @param formatStr      需要被替换的字符串
     * @param supportLan     上述字符支持的语言,以逗号分隔
     * @param originalResMap 上述字符串默认的资源替换表
     * @return 返回一个映射<原始字符，替换过的字符>的可观察对象
     */
    public Observable<Pair<CharSequence, CharSequence>> translateAsync(final CharSequence formatStr, String supportLan,
                                                                       Map<String, String> originalResMap) {
        return translateAsync(formatStr,supportLan,originalResMap,replacer);
    }


    /**
     * 异步翻译
     * 第一个返回的消息会直接显示，后续翻译好的消息，将会以可能替换的新消息通知给调用者。
     * @param formatStr      需要被替换的字符串
     * @param supportLan     上述字符支持的语言,以逗号分隔
     * @param originalResMap 上述字符串默认的资源替换表
     * @param iReplace       字符串替换
     * @return 返回一个映射<原始字符，替换过的字符>的可观察对象
     */
    public Observable<Pair<CharSequence, CharSequence>> translateAsync(final CharSequence formatStr, String supportLan,
                                                                       Map<String, String> originalResMap, final IReplace iReplace) {

        // With a null replacer, the input is emitted paired with itself.
        if (null == iReplace) {
            return Observable.just(new Pair<CharSequence, CharSequence>(formatStr, formatStr))
                             .subscribeOn(Schedulers.immediate())
                             .observeOn(Schedulers.immediate());
        }
        // Same fallback rules as translate. Each quick path emits one pair on the subscribing
        // thread, because the immediate scheduler is used for both subscribing and observing.
        if (TextUtils.isEmpty(formatStr) || TextUtils.isEmpty(supportLan) || originalResMap == null) {
            CharSequence replaceStr = iReplace.replace(formatStr, originalResMap);
            return Observable.just(new Pair<CharSequence, CharSequence>(formatStr, replaceStr))
                             .subscribeOn(Schedulers.immediate())
                             .observeOn(Schedulers.immediate());
        }
        final String currentLan = languageProvider.getLanguage();
        //获取支持语言
        String[] supportLanArray = supportLan.split(",");
        //如果当前语言等于默认语言或不在支持语言中，直接使用默认资源
        if (TextUtils.isEmpty(currentLan) || supportLanArray.length <= 0 || supportLanArray[0].equalsIgnoreCase(currentLan) || !isSupported(supportLanArray, currentLan)) {
            CharSequence replaceStr = iReplace.replace(formatStr, originalResMap);
            return Observable.just(new Pair<CharSequence, CharSequence>(formatStr, replaceStr))
                             .subscribeOn(Schedulers.immediate())
                             .observeOn(Schedulers.immediate());
        }
        // 获取翻译数据
        String[] keys = new String[originalResMap.size()];
        originalResMap.keySet().toArray(keys);
        // Cache lookup, using the same hit rule as translate.
        final Map<String, String> i18nMap = queryResources(currentLan, keys);
        // 命中资源
        if  (i18nMap != null && i18nMap.size() != 0 && !i18nMap.containsValue(null)) {
            CharSequence replaceStr = iReplace.replace(formatStr, i18nMap);
            return Observable.just(new Pair<CharSequence, CharSequence>(formatStr, replaceStr))
                             .subscribeOn(Schedulers.immediate())
                             .observeOn(Schedulers.immediate());
        } else {  //没有命中
            // On a cache miss the default text is emitted at once, then a second pair follows when
            // the batched remote fetch returns. Subscription happens on an IO thread and both
            // pairs arrive on the main thread, each keyed by the original string so the caller can
            // replace what it already showed.
            return Observable.merge(
                    Observable.just(new Pair<CharSequence, CharSequence>(formatStr, iReplace.replace(formatStr, originalResMap))),
                    requestTranslation(keys)
                            .map(new Func1<Map<String, String>, Pair<CharSequence, CharSequence>>() {
                                @Override
                                public Pair<CharSequence, CharSequence> call(Map<String, String> s) {
                                    // Uses the whole fetched map of the batch, which can also hold
                                    // ids requested by other callers.
                                    CharSequence replaceStr = iReplace.replace(formatStr, s);
                                    return new Pair<CharSequence, CharSequence>(formatStr, replaceStr);
                                }
                            }))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 向没有命中的多语言 资源id发出请求
     *
     * @param toTranslate 要被请求的id
     * @return 可观察对象
     */
    private Observable<Map<String, String>> requestTranslation(String[] toTranslate) {
        // Connects the current pipeline before pushing ids, so the ids reach the buffer. The
        // result comes only when the 300 ms window closes, and the published stream does not
        // replay it, so a subscriber must attach before then to receive it.
        synchronized (this) {
            translationObservable.connect();//连接可观察对象
            pendingRequests.onNext(toTranslate);
            return translationObservable;
        }
    }

    /**
     * Trims each listed language before a case-insensitive compare, so " EN" matches "en".
     */
    private static boolean isSupported(String[] supportLanArray, String lan) {
        for (String supported : supportLanArray) {
            if (supported.trim().equalsIgnoreCase(lan)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回语言存储resource键值对
     *
     * @return 语言存储对象
     */
    @NonNull
    protected LanguageCache getLanguageStore(String currentLanguage) {
        // An empty language falls back to the language code of Locale.CHINA.
        String language = Locale.CHINA.getLanguage();
        if (!TextUtils.isEmpty(currentLanguage)) {
            language = currentLanguage;
        }

        // A single cache object is kept and switched between languages, rather than one per
        // language.
        if (languageStore == null) {
            languageStore = new DefaultLanguageCache(language);
        } else if (!language.equals(languageStore.getLanguage())) {
            languageStore.setLanguage(language);
        }
        return languageStore;
    }

    /**
     * Unchecked error thrown from the pipeline's map step when the parsed resources are missing.
     */
    public static class LanguageException extends RuntimeException {
        public LanguageException(String detailMessage) {
            super(detailMessage);
        }
    }
}
