/*
 * Runtime-retained class annotation holding build, build date and code name strings, read
 * reflectively by FiscalCoreDriver; any attribute left unset falls back to its default here.
 */
package com.zenvilin.drivers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Version
{
    String Build() default "1.0.2";

    String BuildDate() default "";

    String CodeName() default "";
}
