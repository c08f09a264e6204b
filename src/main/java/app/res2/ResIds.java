/*
 * Holds a second set of named Android resource ids for the app.res2 package, grouped the same way
 * as app.build.AppResIds. Its attr ids feed the styleable arrays, and its index fields point into
 * those arrays. Where a field name appears in both classes, the two numbers match; anim_7f01001d,
 * id_7f0800ac and style_7f110128 are examples. Its styleable arrays are larger, with up to ten
 * attributes each, and one of them is built from ids beginning 0101 instead of 7f.
 */
package app.res2;

// Resource ids; field names carry the id in hex. The styleable arrays list attribute ids,
// the styleable ints give the index of an attribute within its array.
public final class ResIds {
   /**
    * These two anim ids hold the same values as the same-named fields in app.build.AppResIds. Like
    * every field in this class, they are not final, so they are read at run time and can be
    * reassigned.
    */
   public static final class anim {
      public static int anim_7f01001d = 2130771997;
      public static int anim_7f01001e = 2130771998;
   }

   /**
    * Each of these attr ids appears in exactly one styleable array below. 7f0303d4 to 7f0303dd
    * fill one whole array, while 7f0303f7 sits in a different array from 7f0303f8 to 7f0303fe.
    */
   public static final class attr {
      public static int attr_7f03017d = 2130903421;
      public static int attr_7f03023e = 2130903614;
      public static int attr_7f0302e7 = 2130903783;
      public static int attr_7f030335 = 2130903861;
      public static int attr_7f0303d4 = 2130904020;
      public static int attr_7f0303d5 = 2130904021;
      public static int attr_7f0303d6 = 2130904022;
      public static int attr_7f0303d7 = 2130904023;
      public static int attr_7f0303d8 = 2130904024;
      public static int attr_7f0303d9 = 2130904025;
      public static int attr_7f0303da = 2130904026;
      public static int attr_7f0303db = 2130904027;
      public static int attr_7f0303dc = 2130904028;
      public static int attr_7f0303dd = 2130904029;
      public static int attr_7f0303f7 = 2130904055;
      public static int attr_7f0303f8 = 2130904056;
      public static int attr_7f0303f9 = 2130904057;
      public static int attr_7f0303fa = 2130904058;
      public static int attr_7f0303fb = 2130904059;
      public static int attr_7f0303fc = 2130904060;
      public static int attr_7f0303fd = 2130904061;
      public static int attr_7f0303fe = 2130904062;
      public static int attr_7f030475 = 2130904181;
      public static int attr_7f0304e3 = 2130904291;
      public static int attr_7f030508 = 2130904328;
   }

   /**
    * 7f050063 through 7f050075 are consecutive. 0x7f050000 is 2131034112, and adding 0x63, which
    * is 99, gives 2131034211.
    */
   public static final class color {
      public static int color_7f050021 = 2131034145;
      public static int color_7f050063 = 2131034211;
      public static int color_7f050064 = 2131034212;
      public static int color_7f050065 = 2131034213;
      public static int color_7f050066 = 2131034214;
      public static int color_7f050067 = 2131034215;
      public static int color_7f050068 = 2131034216;
      public static int color_7f050069 = 2131034217;
      public static int color_7f05006a = 2131034218;
      public static int color_7f05006b = 2131034219;
      public static int color_7f05006c = 2131034220;
      public static int color_7f05006d = 2131034221;
      public static int color_7f05006e = 2131034222;
      public static int color_7f05006f = 2131034223;
      public static int color_7f050070 = 2131034224;
      public static int color_7f050071 = 2131034225;
      public static int color_7f050072 = 2131034226;
      public static int color_7f050073 = 2131034227;
      public static int color_7f050074 = 2131034228;
      public static int color_7f050075 = 2131034229;
      public static int color_7f050323 = 2131034915;
   }

   /**
    * The run has holes at 7f070f2e, 7f070f30 to 7f070f34 and 7f070f3a, so the next id cannot be
    * reached by adding one.
    */
   public static final class drawable {
      public static int drawable_7f070f2b = 2131169067;
      public static int drawable_7f070f2c = 2131169068;
      public static int drawable_7f070f2d = 2131169069;
      public static int drawable_7f070f2f = 2131169071;
      public static int drawable_7f070f35 = 2131169077;
      public static int drawable_7f070f36 = 2131169078;
      public static int drawable_7f070f37 = 2131169079;
      public static int drawable_7f070f38 = 2131169080;
      public static int drawable_7f070f39 = 2131169081;
      public static int drawable_7f070f3b = 2131169083;
      public static int drawable_7f070f3c = 2131169084;
      public static int drawable_7f070f3d = 2131169085;
      public static int drawable_7f070f3e = 2131169086;
   }

   public static final class id {
      public static int id_7f080005 = 2131230725;
      public static int id_7f08000d = 2131230733;
      public static int id_7f08007f = 2131230847;
      public static int id_7f0800ac = 2131230892;
      public static int id_7f0800f1 = 2131230961;
      public static int id_7f0800f2 = 2131230962;
      public static int id_7f0800f3 = 2131230963;
      public static int id_7f080109 = 2131230985;
      public static int id_7f08010a = 2131230986;
      public static int id_7f080192 = 2131231122;
      public static int id_7f080199 = 2131231129;
      public static int id_7f0801a6 = 2131231142;
      public static int id_7f0801e1 = 2131231201;
      public static int id_7f0801e5 = 2131231205;
      public static int id_7f080216 = 2131231254;
      public static int id_7f080262 = 2131231330;
      public static int id_7f080275 = 2131231349;
      public static int id_7f080282 = 2131231362;
      public static int id_7f080350 = 2131231568;
      public static int id_7f080358 = 2131231576;
      public static int id_7f08035d = 2131231581;
      public static int id_7f08036d = 2131231597;
   }

   /**
    * These seven layouts are consecutive: 0x7f0b0000 is 2131427328, and adding 0x22, which is 34,
    * gives 2131427362.
    */
   public static final class layout {
      public static int layout_7f0b0022 = 2131427362;
      public static int layout_7f0b0023 = 2131427363;
      public static int layout_7f0b0024 = 2131427364;
      public static int layout_7f0b0025 = 2131427365;
      public static int layout_7f0b0026 = 2131427366;
      public static int layout_7f0b0027 = 2131427367;
      public static int layout_7f0b0028 = 2131427368;
   }

   public static final class string {
      public static int string_7f10004a = 2131755082;
      public static int string_7f100054 = 2131755092;
      public static int string_7f100071 = 2131755121;
   }

   public static final class style {
      public static int style_7f110127 = 2131820839;
      public static int style_7f110128 = 2131820840;
      public static int style_7f110129 = 2131820841;
      public static int style_7f11012a = 2131820842;
      public static int style_7f11012b = 2131820843;
      public static int style_7f11012c = 2131820844;
      public static int style_7f11012d = 2131820845;
   }

   /**
    * The same rules apply here: each array is ascending, starts with the id in its own name, and
    * has index fields that must be renumbered whenever an element is inserted or removed.
    */
   public static final class styleable {
      /**
       * Filled inline with a single element equal to attr_7f03017d. The value and its index field
       * match the same-named entries in app.build.AppResIds.
       */
      public static int[] styleable_7f03017d = new int[]{2130903421};
      public static int styleable_7f03017d_7f03017d;
      /**
       * Its three elements begin with 0101 rather than 7f, and no attr field in this class names
       * them, so they can be reached only through this array and its index fields. 0x01010000 is
       * 16842752, and adding 0x150, 0x15d and 0x264 (336, 349 and 612) gives 16843088, 16843101
       * and 16843364.
       */
      public static int[] styleable_01010150;
      public static int styleable_01010150_01010150;
      public static int styleable_01010150_0101015d = 1;
      public static int styleable_01010150_01010264 = 2;
      public static int[] styleable_7f03023e;
      public static int styleable_7f03023e_7f03023e;
      public static int styleable_7f03023e_7f030508 = 1;
      public static int[] styleable_7f0302e7;
      public static int styleable_7f0302e7_7f0302e7;
      public static int styleable_7f0302e7_7f0303f7 = 1;
      public static int[] styleable_7f0303d4;
      public static int styleable_7f0303d4_7f0303d4;
      public static int styleable_7f0303d4_7f0303d5 = 1;
      public static int styleable_7f0303d4_7f0303d6 = 2;
      public static int styleable_7f0303d4_7f0303d7 = 3;
      public static int styleable_7f0303d4_7f0303d8 = 4;
      /**
       * Worked index: 5 selects element 5 of the ten, 2130904025. That is 2130903040 plus 0x3d9,
       * which is 985, so it is attr 7f0303d9.
       */
      public static int styleable_7f0303d4_7f0303d9 = 5;
      public static int styleable_7f0303d4_7f0303da = 6;
      public static int styleable_7f0303d4_7f0303db = 7;
      public static int styleable_7f0303d4_7f0303dc = 8;
      public static int styleable_7f0303d4_7f0303dd = 9;
      public static int[] styleable_7f030335;
      public static int styleable_7f030335_7f030335;
      public static int styleable_7f030335_7f0303f8 = 1;
      public static int styleable_7f030335_7f0303f9 = 2;
      public static int styleable_7f030335_7f0303fa = 3;
      public static int styleable_7f030335_7f0303fb = 4;
      public static int styleable_7f030335_7f0303fc = 5;
      public static int styleable_7f030335_7f0303fd = 6;
      public static int styleable_7f030335_7f0303fe = 7;
      /**
       * In this array the positions skip from 7f0303fe at index 7 to 7f030475 at index 8 and
       * 7f0304e3 at index 9. The index fields, not the hex suffixes, give each attribute's
       * position.
       */
      public static int styleable_7f030335_7f030475 = 8;
      public static int styleable_7f030335_7f0304e3 = 9;

      static {
         styleable_01010150 = new int[]{16843088, 16843101, 16843364};
         styleable_7f03023e = new int[]{2130903614, 2130904328};
         styleable_7f0302e7 = new int[]{2130903783, 2130904055};
         // These are ten consecutive attr ids, so each position equals the attr's suffix minus
         // 0x3d4.
         styleable_7f0303d4 = new int[]{2130904020, 2130904021, 2130904022, 2130904023, 2130904024, 2130904025, 2130904026, 2130904027, 2130904028, 2130904029};
         styleable_7f030335 = new int[]{2130903861, 2130904056, 2130904057, 2130904058, 2130904059, 2130904060, 2130904061, 2130904062, 2130904181, 2130904291};
      }
   }
}
