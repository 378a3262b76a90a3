/*
 * Runtime type annotation giving an entity's table name and optional SQL for creating the table;
 * all three elements default to empty strings.
 */
package nd.sdp.android.im.core.orm.frame.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名；execAfterTableCreated 为建表后执行的语句（%s 为表名，多条以分号分隔）；
 * createTable 为完整的建表语句（为空时由字段生成）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";

    String execAfterTableCreated() default "";

    String createTable() default "";
}
