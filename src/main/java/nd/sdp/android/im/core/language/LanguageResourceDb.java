/*
 * Static database access for language resources through the shared ORM utilities and the
 * "LanguageResourceInfo" table. Each method returns an empty result rather than failing when input
 * is empty, the database is unavailable or the call throws.
 */
package nd.sdp.android.im.core.language;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.orm.OrmDbManager;
import nd.sdp.android.im.core.orm.frame.OrmDbUtils;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.SqlSelectorBuilder;
import nd.sdp.android.im.sdk.multiLanguage.LanguageResourceInfo;

/**
 * 语言资源缓存Db层
 */
public class LanguageResourceDb {
    /**
     * 缓存给定的语言对象列表
     * @param infoList 待存的语言对象列表
     * @return 实际存储成功的数量
     */
    public static int saveResourceInfos(List<LanguageResourceInfo> infoList) {
        int count = 0;
        if (infoList == null || infoList.size() == 0) {
            return count;
        }
        OrmDbUtils dbUtils = OrmDbManager.getDbUtils();
        if (dbUtils != null) {
            try {
                // Rows are inserted or updated as a batch; on DbException the error is printed and
                // the count stays 0.
                count = dbUtils.saveOrUpdateAll(infoList, "LanguageResourceInfo");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 根据给定的语言id列表到缓存中查询对应的语言资源内容
     * @param language 语言种类
     * @param resId 语言id数组
     * @return
     */
    @NonNull
    public static List<LanguageResourceInfo> queryResourceInfos(String language, String[] resId) {
        List<LanguageResourceInfo> infoList = new ArrayList<>();
        // A language is required because rows are filtered by it as well as by id.
        if (TextUtils.isEmpty(language) || resId == null || resId.length == 0) {
            return infoList;
        }
        OrmDbUtils dbUtils = OrmDbManager.getDbUtils();
        if (dbUtils != null) {
            try {
                // Ids with no matching row simply have no entry in the returned list.
                infoList = dbUtils.findAll(SqlSelectorBuilder.from(LanguageResourceInfo.class)
                        .where("language", "=", language)
                        .and("resId", "in", resId)
                        , "LanguageResourceInfo");
                if (infoList == null)
                    return new ArrayList<>();
            } catch (DbException e) {
                // If the query throws, the list assigned before it, still empty, is returned,
                // keeping the NonNull contract.
                e.printStackTrace();
            }
        }
        return infoList;
    }
}
