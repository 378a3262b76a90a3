/*
 * Builds a where clause that joins conditions with AND, with one ? per condition and the values in
 * matching order. For example, addEq("a",1).addEq("b","x") gives "a = ? AND b = ?" with params [1,
 * "x"]; with no conditions the clause is empty and the params array has no elements.
 */
package com.nd.hy.android.hermes.frame.loader.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件：链式添加等值条件，生成 where 子句（值以参数传入）
 */
public class ProviderCriteria {

    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mParams = new ArrayList<>();

    public ProviderCriteria addEq(String column, Object value) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append(column).append(" = ?");
        mParams.add(value);
        return this;
    }

    public String getWhereClause() {
        return mWhere.toString();
    }

    public Object[] getWhereParams() {
        return mParams.toArray();
    }
}
