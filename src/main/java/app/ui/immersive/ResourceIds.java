/*
 * Gathers the layout, view ids and color value used by the immersive bar into static fields,
 * grouped by kind in nested classes.
 */
package app.ui.immersive;

import com.valdavo.koiaccounting.R;

public final class ResourceIds {

    public static final class Layouts {
        public static int immersiveLayout = R.layout.immersive_layout;
    }

    public static final class Ids {
        public static int statusBarViewId = R.id.immersive_status_bar;
        public static int navigationViewId = R.id.immersive_navigation_bar;
        public static int contentFrameId = R.id.immersive_content_frame;
    }

    public static final class Colors {
        public static int barColor = 2131034900;
    }
}
