/*
 * Runtime annotation holding one string value on a method or field, readable through reflection.
 */
package com.lorvidex.merger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MergeName
{
    String value();
}
