package app.resources;

/**
* Generated resource IDs.
*/
public final class ResourceIds {

    /**
     * Drawable resource IDs.
     */
    public static final class DrawableIds {
        /**
         * The value is the hexadecimal 0x7f08064f written in decimal.
         */
        public static int placeholderDrawable = 2131231575;
    }

}
