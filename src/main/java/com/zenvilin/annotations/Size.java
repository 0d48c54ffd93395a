/*
 * Gives a fixed byte count for an integer or byte-array field; for integers it may not exceed the
 * natural width of the type.
 */
package com.zenvilin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Указывает размер поля
 * Например @Size(size=2)
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Size
{
    int size() default 0;
}
