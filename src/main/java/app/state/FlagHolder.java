/*
 * Keeps one process-wide boolean in a public static field that getFlag and setFlag read and write;
 * the instance field carries no state of its own.
 */
package app.state;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.JvmStatic;

// Holds a single process-wide boolean flag.
public final class FlagHolder {
   public static boolean flag;

   @NotNull
   public static final FlagHolder instance = new FlagHolder();

   @JvmStatic
   public static boolean getFlag() {
      return flag;
   }

   @JvmStatic
   public static void setFlag(boolean value) {
      flag = value;
   }
}
