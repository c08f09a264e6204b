/*
 * Holds two public static methods with empty bodies, each marked with SinceKotlin.
 */
package math;

import kotlin.SinceKotlin;

public class LegacyMethods {
    @SinceKotlin(version = "1.2")
    public static void legacyOperationA() {

    }

    @SinceKotlin(version = "1.2")
    public static void legacyOperationB() {

    }
}
