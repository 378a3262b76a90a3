/*
 * Collects a fluent SELECT description for one entity type: a WhereBuilder condition, an
 * accumulated ORDER BY list, and limit/offset. It then renders the query against a table name the
 * caller supplies, because the entity type is only stored and returned here. toSql and getArgs
 * must be used as a pair: the SQL holds ? placeholders whose values come from getArgs in the same
 * order.
 */
package nd.sdp.android.im.core.orm.frame.sqlite;

/**
 * 查询语句构造器
 */
public class SqlSelectorBuilder {

    private final Class<?> mEntityType;
    private WhereBuilder mWhere;
    private String mOrderBy;
    private int mLimit;
    private int mOffset;

    private SqlSelectorBuilder(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static SqlSelectorBuilder from(Class<?> entityType) {
        return new SqlSelectorBuilder(entityType);
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public SqlSelectorBuilder where(WhereBuilder where) {
        mWhere = where;
        return this;
    }

    /**
     * Replaces any condition set earlier, including one passed to where(WhereBuilder).
     */
    public SqlSelectorBuilder where(String column, String op, Object value) {
        mWhere = WhereBuilder.create(column, op, value);
        return this;
    }

    /**
     * Falls back to where when no condition exists yet, so calling and() first does not
     * dereference a null builder.
     */
    public SqlSelectorBuilder and(String column, String op, Object value) {
        if (mWhere == null) {
            return where(column, op, value);
        }
        mWhere.and(column, op, value);
        return this;
    }

    public SqlSelectorBuilder orderBy(String column) {
        return orderBy(column, false);
    }

    public SqlSelectorBuilder orderBy(String column, boolean desc) {
        String item = "\"" + column + "\"" + (desc ? " DESC" : "");
        // Calls accumulate in call order; orderBy("a") then orderBy("b", true) gives "a","b" DESC.
        mOrderBy = mOrderBy == null ? item : mOrderBy + "," + item;
        return this;
    }

    public SqlSelectorBuilder limit(int limit) {
        mLimit = limit;
        return this;
    }

    public SqlSelectorBuilder offset(int offset) {
        mOffset = offset;
        return this;
    }

    public String toSql(String tableName) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
        // A WhereBuilder with no items is skipped, so no bare WHERE is emitted.
        if (mWhere != null && mWhere.getWhereItemSize() > 0) {
            sql.append(" WHERE ").append(mWhere.toSql());
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        // A limit of zero or below drops the LIMIT clause and the offset with it;
        // limit(10).offset(20) renders LIMIT 10 OFFSET 20.
        if (mLimit > 0) {
            sql.append(" LIMIT ").append(mLimit).append(" OFFSET ").append(mOffset);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        // Without a condition an empty array is returned, matching SQL that has no placeholders.
        return mWhere == null ? new String[0] : mWhere.getArgs();
    }
}
