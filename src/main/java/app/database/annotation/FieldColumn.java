package app.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @Table注解了Entity后，再对Entity中的字段进行标注（与数据库中表的字段对应
 *
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldColumn {
    /**
     * 字段名
     */
    String name();

    /**
     * 定义字段在数据库中的数据类型（sqlite数据库数据类型，如：text）
     */
    String type() default "";
    /**
     * 数据库字段长度
     */
    int length() default 0;
}
