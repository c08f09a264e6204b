/*
 * Holds one mutable static integer resource id, resId, inside the nested Ids class.
 */
package com.valdavo.koi.net;

public final class ResourceIds {
    public static final class Ids{
        public static int resId = 2131755111;
    }
}
