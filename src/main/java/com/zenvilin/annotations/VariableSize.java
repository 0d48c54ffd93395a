package com.zenvilin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Указывает размер поля через значение другого поля и смещение
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface VariableSize
{
    // Width comes from the named field instead of this value.
    int size() default 0;
    // Names a public byte field that must come earlier in order.
    String lengthFieldName() default "";
    // Added to the length field's value, e.g. 4 + 1 gives 5 bytes.
    int offset() default 0;
}
