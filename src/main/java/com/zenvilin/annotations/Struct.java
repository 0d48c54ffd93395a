/*
 * StructCodec reads padding as the total byte length of the struct, both for toBytes output and
 * for sizeOf, and reads littleEndian for multi-byte order; without the annotation, data is
 * big-endian.
 */
package com.zenvilin.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Struct
{
    int size() default 0;

    int padding() default 0;

    boolean littleEndian() default false;
}
