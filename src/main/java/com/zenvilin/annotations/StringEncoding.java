/*
 * Marks a string field as unbounded, zero-terminated text; codePage 866 selects CP866 and any
 * other value Windows-1251, and text made only of uninitMarker bytes reads back as empty.
 */
package com.zenvilin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, определяющая кодировку поля-строки
 * @see FixedStringEncoding
 * @see FieldStringEncoding
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface StringEncoding
{
    int codePage() default 0;
    byte uninitMarker() default 0;
}
