/*
 * Checked exception for database operations, built either from a message or by wrapping an
 * underlying cause.
 */
package nd.sdp.android.im.core.orm.frame.exception;

/**
 * 数据库操作异常
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
