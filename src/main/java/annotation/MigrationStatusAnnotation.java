/*
 * Runtime-retained meta-annotation that may only mark other annotation types, carrying one
 * MigrationStatus value.
 */
package annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotations.jvm.MigrationStatus;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface MigrationStatusAnnotation {

    MigrationStatus status();

}
