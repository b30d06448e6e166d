// Stand-in for afinal's @Property (net.tsz.afinal.annotation.sqlite): a stored field, optionally with its column name.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
    String column() default "";

    String defaultValue() default "";
}
