package com.valdavo.router;

import android.app.Activity;

public @interface AttachedActivity {

    /**
     * The Activity class the annotated type is attached to.
     */
    Class<? extends Activity> value();

}
