/*
 * Field annotation that TableDao reads by reflection at runtime. Its value is the table column
 * name to use in place of the field's own name.
 */
package com.calvira.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String value();
}
