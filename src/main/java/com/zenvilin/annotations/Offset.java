/*
 * Marks a field for StructCodec and gives its position; numbering starts at zero in each class,
 * and superclass fields come first.
 */
package com.zenvilin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Указывает порядок полей.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Offset
{
    int order() default 0;
}
