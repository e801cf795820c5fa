/*
 * Marks fields and is kept at runtime so reflection can read it; a bare @ReadOnly gives readOnly()
 * the value true.
 */
package pl.brilafen.Jpa;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
@Inherited
public @interface ReadOnly {

    boolean readOnly() default true;
}
