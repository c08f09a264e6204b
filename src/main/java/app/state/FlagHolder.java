package app.state;

import kj.k_2;

import zg.n_2;

// Holds a single process-wide boolean flag.
public final class FlagHolder {
   /**
    * Defaults to false until setFlag is called; every caller shares this one value.
    */
   public static boolean flag;

   /**
    * Holds no state of its own; the flag lives in the static field.
    */
   @k_2
   public static final FlagHolder instance = new FlagHolder();

   @n_2
   public static boolean getFlag() {
      return flag;
   }

   @n_2
   public static void setFlag(boolean value) {
      flag = value;
   }
}
