/*
 * Runtime-retained annotation whose single value names an Activity subclass, so it can be read by
 * reflection.
 */
package com.valdavo.router;

import android.app.Activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AttachedActivity {

    Class<? extends Activity> value();

}
