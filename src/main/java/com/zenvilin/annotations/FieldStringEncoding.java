package com.zenvilin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, определяющая кодировку поля-строки
 * @see FixedStringEncoding
 * @see StringEncoding
 * @see Offset
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldStringEncoding
{
    // 866 selects CP866. Any other value uses Windows-1251.
    int codePage() default 0;
    byte uninitMarker() default 0;
    // Public byte field holding the string's byte length. It must come earlier in order.
    String lengthFieldName() default "";
}
