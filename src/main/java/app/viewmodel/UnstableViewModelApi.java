/*
 * Declares a marker for methods only that uses Kotlin's RequiresOptIn at WARNING level, so Kotlin
 * callers of marked functions get a warning unless they opt in. Class-level retention keeps it in
 * bytecode but hides it from runtime reflection.
 */
package app.viewmodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.RequiresOptIn;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;


@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.FUNCTION)
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
public @interface UnstableViewModelApi {


}
