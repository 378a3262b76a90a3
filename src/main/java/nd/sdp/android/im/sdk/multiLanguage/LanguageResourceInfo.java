/*
 * Database row for one translated string, keyed by an id built from the language and the resource
 * id, with an index on the language column. Equality and hashing follow that id.
 */
package nd.sdp.android.im.sdk.multiLanguage;

import android.text.TextUtils;

import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NoAutoIncrement;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;

/**
 * 语言信息存储类
 * id由language和resId拼接而成
 */
@Table(name = "LanguageResourceInfo", execAfterTableCreated = "create index index_%s on %s (language)")
public class LanguageResourceInfo {


    @Column(column = "id")
    @Id
    @NoAutoIncrement
    @NotNull
    private String id = null;

    @Column(column = "language")
    @NotNull
    private String language;

    @Column(column = "resId")
    @NotNull
    private String resId;

    @Column(column = "src")
    private String src;


    public LanguageResourceInfo() {
    }

    /**
     * The id is set only when the language and the resource id are both non-empty; for example
     * "en" and "title" give "entitle". Otherwise it stays null.
     */
    public LanguageResourceInfo(String lan, String resId, String src) {
        this.language = lan;
        this.resId = resId;
        this.src = src;

        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(this.resId)) {
            this.id = this.language + this.resId;
        }
    }

    public String getLanguage() {
        return this.language;
    }

    public String getResId() {

        return this.resId;
    }

    public String getSrc() {
        return this.src;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof LanguageResourceInfo)) {
            return false;
        } else {
            // Two records are equal only when both have an id and the ids match.
            return (((LanguageResourceInfo) o).id != null && id != null)
                    ? id.equals(((LanguageResourceInfo) o).id) : false;
        }
    }

    @Override
    public int hashCode() {
        // Records without an id hash by identity.
        if (id == null) {
            return super.hashCode();
        }
        return id.hashCode();
    }

    public String getId() {
        return id;
    }

}
