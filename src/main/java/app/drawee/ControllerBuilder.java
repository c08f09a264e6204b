package app.drawee;

import android.net.Uri;

import javax.annotation.Nullable;

/**
 * Each setter returns the builder so calls can chain. build turns what was set into a controller.
 */
public interface ControllerBuilder {

    /**
     * Sets the existing old controller.
     *
     * @param oldController old controller
     * @return the builder
     */
    ControllerBuilder setOldController(@Nullable DraweeController oldController);


    /**
     * Unlike the tag and the old controller, the uri is not marked nullable.
     */
    ControllerBuilder setUri(Uri uri);

    /**
     * Sets the tag.
     */
    ControllerBuilder setTag(@Nullable String tag);

    /**
     * Sets the caller context.
     *
     * @param callerContext caller context
     */
    public ControllerBuilder setCallerContext(Object callerContext);

    /**
     * Returns the resulting controller.
     */
    public DraweeController build();

}
