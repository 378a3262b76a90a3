/*
 * Builds WHERE clause text and its bound arguments in step. Each condition appends a quoted
 * column, an upper-cased operator and ? placeholders to mSql, while its values go into mArgs in
 * the same order. A null value becomes IS NULL or IS NOT NULL with no argument, and IN or NOT IN
 * expand to one placeholder per element. getArgs renders the arguments as strings, while
 * getArgList exposes the raw list to the package.
 */
package nd.sdp.android.im.core.orm.frame.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 查询条件：值一律作为参数绑定
 */
public class WhereBuilder {

    private final StringBuilder mSql = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private int mItemCount;

    public static WhereBuilder create() {
        return new WhereBuilder();
    }

    public static WhereBuilder create(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    private WhereBuilder append(String conj, String column, String op, Object value) {
        // The conjunction is written only after an earlier item, so create() followed by and()
        // starts without a leading AND.
        if (mSql.length() > 0 && conj != null) {
            mSql.append(' ').append(conj).append(' ');
        }
        mSql.append('"').append(column).append("\" ");
        // Counts conditions; SqlSelectorBuilder checks this count before writing WHERE.
        mItemCount++;
        String operator = op.trim().toUpperCase(Locale.ROOT);
        if (value == null) {
            // With a null value the operator itself is not written: = gives IS NULL, any other
            // operator gives IS NOT NULL, and no argument is added.
            mSql.append("=".equals(operator) ? "IS NULL" : "IS NOT NULL");
        } else if ("IN".equals(operator) || "NOT IN".equals(operator)) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else {
                values.add(value);
            }
            mSql.append(operator).append(" (");
            for (int i = 0; i < values.size(); i++) {
                mSql.append(i == 0 ? "?" : ",?");
                mArgs.add(toArg(values.get(i)));
            }
            mSql.append(')');
        } else {
            mSql.append(operator).append(" ?");
            mArgs.add(toArg(value));
        }
        return this;
    }

    /**
     * Booleans bind as integers, so true becomes 1 and false becomes 0; other values pass through
     * unchanged.
     */
    static Object toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value;
    }

    public int getWhereItemSize() {
        return mItemCount;
    }

    public String toSql() {
        return mSql.toString();
    }

    public String[] getArgs() {
        // Each argument becomes its String.valueOf text, so a null element inside an IN list
        // becomes "null".
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mArgs.get(i));
        }
        return args;
    }

    /**
     * Returns the live list, not a copy.
     */
    List<Object> getArgList() {
        return mArgs;
    }
}
