package com.zenvilin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, определяющая кодировку поля-строки
 * Fixed length encoding
 * @see FieldStringEncoding
 * @see StringEncoding
 * @see Offset
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FixedStringEncoding
{
    int codePage() default 0;
    byte uninitMarker() default 0;
    // Number of bytes always written and read. Shorter text is zero-padded and longer text is cut.
    int size() default 0;
}
