/*
 * Ties the news feature into the app framework: onInit records the component id, stores the menu
 * column count, binds the three favourites events to this component's methods and starts tracking
 * activities. goPage turns a page name and its parameters into an Intent, either the native main
 * page or a web page whose url is built from the host property. The favourites methods forward
 * page parameters to NewsTaskService and show its answer as a toast, and loginInEvent calls
 * onLogin on each tracked page still alive.
 */
package com.nd.social.component.news;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.social.component.news.activity.NewsCommentActivity;
import com.nd.social.component.news.activity.NewsMainActivity;
import com.nd.social.component.news.activity.NewsTopicActivity;
import com.nd.social.component.news.activity.base.AnalysisCordovaBaseActivity;
import com.nd.social.component.news.config.NewsConfig;
import com.nd.social.component.news.service.NewsTaskService;
import com.nd.social.news.R;
import com.nd.social.nnv.lib.base.CordovaNewBaseActivity;
import com.nd.social.nnv.lib.util.PropertySp;

import java.util.ArrayList;
import java.util.List;

import utils.CollectUtils;
import utils.login.OnLoginListener;

/**
 * The news component: its pages are the category tabs ("news"), a news item ("newsDetail?newsid="),
 * a topic ("newsTopic?topicId=[&type=]") and the comments of a news item ("newsComment?newsid="), all
 * web pages of the server named by the property "host"; the categories are the config group
 * "categories" (name, cateId). Pages ask for favourites through the events news_get_collection_info,
 * news_do_collect and news_cancel_collect. A sign-in is handed to the shown pages that wait for one.
 */
public class NewsComponent extends ComponentBase {

    public static final String PAGE_MAIN = "news";
    public static final String PAGE_DETAIL = "newsDetail";
    public static final String PAGE_TOPIC = "newsTopic";
    public static final String PAGE_COMMENT = "newsComment";
    public static final String GROUP_CATEGORIES = "categories";

    /**
     * Holds the namespace from NewsConfig until onInit replaces it with the id the framework
     * gives; static so it can be read without a component instance.
     */
    private static String sComponentId = NewsConfig.KEY_NAMESPACE;
    /**
     * Filled and emptied by mPageTracker as matching activities are created and destroyed.
     */
    private final List<Activity> mShownPages = new ArrayList<Activity>();

    public static String getComponentId() {
        return sComponentId;
    }

    @Override
    public void onInit() {
        sComponentId = getId();
        // The menu column property, 3 when unset, is copied into PropertySp under the same key.
        PropertySp.getInstance(getContext()).putInt(NewsConfig.NEWS_MENU_COLUNM,
                getPropertyInt(NewsConfig.NEWS_MENU_COLUNM, 3));
        AppFactory factory = AppFactory.instance();
        // Each event is bound to a method name given as a string, so renaming getCollectionInfo,
        // doCollect or cancelCollect breaks the binding.
        factory.registerEvent(getContext(), "news_get_collection_info", getId(), "getCollectionInfo", false);
        factory.registerEvent(getContext(), "news_do_collect", getId(), "doCollect", false);
        factory.registerEvent(getContext(), "news_cancel_collect", getId(), "cancelCollect", false);
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(mPageTracker);
    }

    /** The url of a page of the news server. */
    public String getWebUrl(String page) {
        String host = getProperty("host", "");
        // Adds a slash only when the host lacks one: host h/ or h both give h/detail.html for page
        // detail.html, and a missing host gives /detail.html.
        return host.endsWith("/") ? host + page : host + "/" + page;
    }

    /** @return the names (index 0) and ids (index 1) of the categories */
    public String[][] getCategories() {
        IConfigBean bean = getComponentConfigBean();
        // With no config bean the count is 0 and both rows are empty arrays, not null.
        int count = bean == null ? 0 : bean.getGroupItemCount(GROUP_CATEGORIES);
        // Row 0 holds names and row 1 ids at the same index; with three configured categories both
        // rows have length 3.
        String[][] categories = new String[2][count];
        for (int i = 0; i < count; i++) {
            categories[0][i] = bean.getProperty(GROUP_CATEGORIES, i, "name");
            categories[1][i] = bean.getProperty(GROUP_CATEGORIES, i, NewsConfig.NEWS_CATEGORY_ID_KEY);
        }
        return categories;
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        String name = pageUri.getPageName();
        Intent intent;
        if (PAGE_MAIN.equals(name)) {
            intent = new Intent(context, NewsMainActivity.class);
        } else if (PAGE_DETAIL.equals(name)) {
            // The detail page also opens in NewsTopicActivity, and only it gets the analysis
            // extra.
            intent = webPage(context, NewsTopicActivity.class, "detail.html?newsid=" + param(pageUri, "newsid"), "detail");
            intent.putExtra(AnalysisCordovaBaseActivity.IS_NEED_ANALYSIS, true);
        } else if (PAGE_TOPIC.equals(name)) {
            String type = param(pageUri, NewsTopicActivity.PARAM_TYPE);
            // A missing type parameter falls back to topic.
            intent = webPage(context, NewsTopicActivity.class, "topic.html?topicId=" + param(pageUri, "topicId"),
                    type.isEmpty() ? "topic" : type);
        } else if (PAGE_COMMENT.equals(name)) {
            intent = webPage(context, NewsCommentActivity.class, "comment.html?newsid=" + param(pageUri, "newsid"), "comment");
        } else {
            // Any other page name returns here without starting anything.
            return;
        }
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String param(PageUri pageUri, String key) {
        String value = pageUri.getParam().get(key);
        // Missing parameters become empty strings, so a page without newsid still opens, with a
        // url ending in newsid=.
        return value == null ? "" : value;
    }

    private Intent webPage(Context context, Class<?> activity, String page, String type) {
        // Every web page gets its full url and a type string as extras under these keys.
        Intent intent = new Intent(context, activity);
        intent.putExtra(CordovaNewBaseActivity.PARAM_URL, getWebUrl(page));
        intent.putExtra(NewsTopicActivity.PARAM_TYPE, type);
        return intent;
    }

    @Override
    public void loginInEvent(MapScriptable param) {
        // Iterates over a copy, since onLogin may start or finish activities and so change
        // mShownPages during the loop; the cast holds because the tracker adds only
        // OnLoginListener activities.
        for (Activity page : new ArrayList<Activity>(mShownPages)) {
            ((OnLoginListener) page).onLogin();
        }
    }

    // ------------------------------------------------------------------ favourites

    public MapScriptable getCollectionInfo(Context context, MapScriptable param) {
        NewsTaskService.getCollectionInfo(String.valueOf(param.get("newsid")),
                favoriteResult(context, R.string.news_collect_is_favorite, false));
        // Returns null at once; the result shows up later as a toast through the callback.
        return null;
    }

    public MapScriptable doCollect(Context context, MapScriptable param) {
        NewsTaskService.doCollect(String.valueOf(param.get("newsid")), str(param, "url"), str(param, "dentry_id"),
                str(param, "title"), str(param, "content"), favoriteResult(context, R.string.news_collect_added, false));
        return null;
    }

    public MapScriptable cancelCollect(Context context, MapScriptable param) {
        long fid;
        try {
            // A missing or non-numeric fid becomes 0: no fid turns into the text null, which fails
            // to parse, just as abc does.
            fid = Long.parseLong(String.valueOf(param.get("fid")));
        } catch (NumberFormatException e) {
            fid = 0;
        }
        // The resource id is 0 because the cancel branch of the callback never uses it.
        NewsTaskService.cancelCollect(fid, favoriteResult(context, 0, true));
        return null;
    }

    private static String str(MapScriptable param, String key) {
        Object value = param.get(key);
        // Missing keys become empty strings rather than the text null.
        return value == null ? "" : String.valueOf(value);
    }

    /** Shows the answer of the favourites service (on the main thread, where the service calls back). */
    private static NewsTaskService.OnFavoriteInfoResult favoriteResult(Context context, final int favoriteRes, final boolean cancel) {
        // The application context is kept so the callback does not hold on to the calling page.
        final Context appContext = context.getApplicationContext();
        return new NewsTaskService.OnFavoriteInfoResult() {
            @Override
            public void onFavoriteInfo(CollectUtils.FavoriteInfo info, boolean isActionSuc) {
                String text;
                // A cancel reports only success or failure; otherwise a null info or failed action
                // gives the failure text, a favourite fills favoriteRes with title and fid, and
                // anything else says it is not a favourite. E.g. getCollectionInfo for a favourite
                // shows news_collect_is_favorite with that title and fid.
                if (cancel) {
                    text = appContext.getString(isActionSuc ? R.string.news_collect_cancelled : R.string.news_collect_cancel_failed);
                } else if (info == null || !isActionSuc) {
                    text = appContext.getString(R.string.news_collect_failed);
                } else if (info.isFavorite()) {
                    text = appContext.getString(favoriteRes, info.getTitle(), info.getFid());
                } else {
                    text = appContext.getString(R.string.news_collect_not_favorite);
                }
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        };
    }

    // ------------------------------------------------------------------ pages waiting for a sign-in

    private final Application.ActivityLifecycleCallbacks mPageTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only pages that both listen for sign-in and are CordovaNewBaseActivity pages are
            // tracked; other activities are ignored.
            if (activity instanceof OnLoginListener && activity instanceof CordovaNewBaseActivity) {
                mShownPages.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing on destroy keeps finished pages from getting onLogin and from being held by
            // the list; remove does nothing for untracked activities.
            mShownPages.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
