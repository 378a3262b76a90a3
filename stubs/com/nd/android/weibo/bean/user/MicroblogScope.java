// Stand-in for the weibo server SDK's bean: a scope of the weibo menu (square item, circle, ...).
package com.nd.android.weibo.bean.user;

import java.io.Serializable;

public class MicroblogScope implements Serializable {
    public String scopeName;
    /** "2" is a circle. */
    public String scopeType;
    public String scopeId;
    public boolean isSelected;

    /** Same kind and same id (a circle, a square item), whatever its name. */
    public boolean isSameBranch(MicroblogScope other) {
        return other != null && String.valueOf(scopeType).equals(other.scopeType)
                && String.valueOf(scopeId).equals(other.scopeId);
    }
}
