/*
 * Holds fixed build settings as compile-time constants, with the enabled flag set to false.
 */
package app.imagepipeline;

/**
 * Build configuration values.
 */
public final class AnimatedConfig {
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLED = false;
  public static final String PACKAGE_NAME = "com.facebook.imagepipeline.animated";
}
