/*
 * Type-level annotation holding one or more strings, recorded in class files but not kept for
 * reflection at runtime.
 */
package com.valdavo.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("unused")
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Router {

    String[] value();

}
