/*
 * Holds a resource key and its current-language text; here the key is only readable and the value
 * only writable.
 */
package nd.sdp.android.im.core.language;

/**
 * 语言资源实体
 */
public class  LanguageEntry {
    /**
     * 资源标识
     */
    protected String key;
    /**
     * 资源对应的当前语言的内容
     */
    protected String value;


    public LanguageEntry() {
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }


}
