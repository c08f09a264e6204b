/*
 * Maps Android resource ids to named static ints, grouped by resource kind into nested classes, so
 * other code can refer to a resource by field name instead of by raw number. Within a group the
 * names share their first four hex digits: 7f01 for anim, 7f03 attr, 7f05 color, 7f06 dimen, 7f07
 * drawable, 7f08 id, 7f0b layout, 7f0d mipmap, 7f10 string, 7f11 style and 7f13 xml. The last four
 * digits vary per entry. The styleable group ties back to attr: its arrays are built from attr
 * values, and its index fields point into those arrays. The only work done at class initialization
 * is filling the styleable arrays.
 */
package app.build;

// Resource ids; field names carry the id in hex. The styleable arrays list attribute ids,
// the styleable ints give the index of an attribute within its array.
public final class AppResIds {
   /**
    * None of the fields in these groups is final, so none is a compile-time constant. javac reads
    * them at run time instead of inlining them, and they cannot serve as switch case labels or
    * annotation values. Any code can also reassign them, which would break the match between a
    * name and its number. The anim ids form one consecutive run, 7f01001d through 7f010020.
    */
   public static final class anim {
      /**
       * Worked conversion: 0x7f010000 is 2130771968, and adding 0x1d, which is 29, gives
       * 2130771997. A new entry should keep its hex suffix and its decimal value in step the same
       * way.
       */
      public static int anim_7f01001d = 2130771997;
      public static int anim_7f01001e = 2130771998;
      public static int anim_7f01001f = 2130771999;
      public static int anim_7f010020 = 2130772000;
   }

   /**
    * Each of these nine attr ids appears in exactly one styleable array below. The arrays hold
    * their own literal copies of the numbers, so renumbering an attr here without editing the
    * matching array entry leaves the array holding the old id.
    */
   public static final class attr {
      public static int attr_7f030002 = 2130903042;
      public static int attr_7f030003 = 2130903043;
      public static int attr_7f03017d = 2130903421;
      public static int attr_7f0301b3 = 2130903475;
      public static int attr_7f030236 = 2130903606;
      public static int attr_7f030250 = 2130903632;
      /**
       * Although 7f030382 is far from 7f030250 numerically, it shares an array with it. Array
       * membership therefore cannot be inferred from how close two ids are.
       */
      public static int attr_7f030382 = 2130903938;
      public static int attr_7f03053f = 2130904383;
      public static int attr_7f030540 = 2130904384;
   }

   /**
    * The colors fall into short runs, such as 7f05005c to 7f05005e and 7f05030b to 7f05030d, with
    * gaps between them. A field's value therefore cannot be derived by adding one to the previous
    * field's value.
    */
   public static final class color {
      public static int color_7f050021 = 2131034145;
      public static int color_7f05005c = 2131034204;
      public static int color_7f05005d = 2131034205;
      public static int color_7f05005e = 2131034206;
      public static int color_7f05030b = 2131034891;
      public static int color_7f05030c = 2131034892;
      public static int color_7f05030d = 2131034893;
      public static int color_7f05031b = 2131034907;
      public static int color_7f05031c = 2131034908;
      public static int color_7f05031f = 2131034911;
      public static int color_7f050322 = 2131034914;
      public static int color_7f050323 = 2131034915;
   }

   /**
    * The only dimen id: 0x7f060000 is 2131099648, and adding 0x9d, which is 157, gives 2131099805.
    */
   public static final class dimen {
      public static int dimen_7f06009d = 2131099805;
   }

   /**
    * The drawables come in runs with holes. For example, 7f070f88 through 7f070faa are
    * consecutive, then 7f070fab is absent and 7f070fac follows. Code that steps from one id to the
    * next by adding one would reach an id that has no field here.
    */
   public static final class drawable {
      /**
       * 0x7f070000 is 2131165184, and adding 0x77, which is 119, gives 2131165303.
       */
      public static int drawable_7f070077 = 2131165303;
      public static int drawable_7f070078 = 2131165304;
      public static int drawable_7f07007d = 2131165309;
      public static int drawable_7f07007e = 2131165310;
      public static int drawable_7f07007f = 2131165311;
      public static int drawable_7f070080 = 2131165312;
      public static int drawable_7f07008e = 2131165326;
      public static int drawable_7f07008f = 2131165327;
      public static int drawable_7f070090 = 2131165328;
      public static int drawable_7f070091 = 2131165329;
      public static int drawable_7f070092 = 2131165330;
      public static int drawable_7f070093 = 2131165331;
      public static int drawable_7f070094 = 2131165332;
      public static int drawable_7f070095 = 2131165333;
      public static int drawable_7f070096 = 2131165334;
      /**
       * Another short run, 7f0700ce to 7f0700d1, is followed by 7f0700d5 on its own.
       */
      public static int drawable_7f0700ce = 2131165390;
      public static int drawable_7f0700cf = 2131165391;
      public static int drawable_7f0700d0 = 2131165392;
      public static int drawable_7f0700d1 = 2131165393;
      public static int drawable_7f0700d5 = 2131165397;
      /**
       * Here the suffixes jump to the 0xf2a range. 0xf2a is 3882, and 2131165184 plus 3882 gives
       * 2131169066. 7f070f2b is absent from this run, although app.res2.ResIds names it.
       */
      public static int drawable_7f070f2a = 2131169066;
      public static int drawable_7f070f2c = 2131169068;
      public static int drawable_7f070f2d = 2131169069;
      public static int drawable_7f070f2e = 2131169070;
      public static int drawable_7f070f2f = 2131169071;
      public static int drawable_7f070f30 = 2131169072;
      public static int drawable_7f070f31 = 2131169073;
      public static int drawable_7f070f32 = 2131169074;
      public static int drawable_7f070f33 = 2131169075;
      public static int drawable_7f070f34 = 2131169076;
      public static int drawable_7f070f88 = 2131169160;
      public static int drawable_7f070f89 = 2131169161;
      public static int drawable_7f070f8a = 2131169162;
      public static int drawable_7f070f8b = 2131169163;
      public static int drawable_7f070f8c = 2131169164;
      public static int drawable_7f070f8d = 2131169165;
      public static int drawable_7f070f8e = 2131169166;
      public static int drawable_7f070f8f = 2131169167;
      public static int drawable_7f070f90 = 2131169168;
      public static int drawable_7f070f91 = 2131169169;
      public static int drawable_7f070f92 = 2131169170;
      public static int drawable_7f070f93 = 2131169171;
      public static int drawable_7f070f94 = 2131169172;
      public static int drawable_7f070f95 = 2131169173;
      public static int drawable_7f070f96 = 2131169174;
      public static int drawable_7f070f97 = 2131169175;
      public static int drawable_7f070f98 = 2131169176;
      public static int drawable_7f070f99 = 2131169177;
      public static int drawable_7f070f9a = 2131169178;
      public static int drawable_7f070f9b = 2131169179;
      public static int drawable_7f070f9c = 2131169180;
      public static int drawable_7f070f9d = 2131169181;
      public static int drawable_7f070f9e = 2131169182;
      public static int drawable_7f070f9f = 2131169183;
      public static int drawable_7f070fa0 = 2131169184;
      public static int drawable_7f070fa1 = 2131169185;
      public static int drawable_7f070fa2 = 2131169186;
      public static int drawable_7f070fa3 = 2131169187;
      public static int drawable_7f070fa4 = 2131169188;
      public static int drawable_7f070fa5 = 2131169189;
      public static int drawable_7f070fa6 = 2131169190;
      public static int drawable_7f070fa7 = 2131169191;
      public static int drawable_7f070fa8 = 2131169192;
      public static int drawable_7f070fa9 = 2131169193;
      public static int drawable_7f070faa = 2131169194;
      public static int drawable_7f070fac = 2131169196;
      public static int drawable_7f070fbd = 2131169213;
      public static int drawable_7f070fbe = 2131169214;
   }

   /**
    * The id fields are not declared in order of value; for example, 7f080004 is followed by
    * 7f0800a1 and then 7f0800fd. Each field is read by name, so declaration order has no effect on
    * lookups, and a new field can go anywhere in the block.
    */
   public static final class id {
      /**
       * 0x7f080000 is 2131230720, so a suffix of 0x0004 gives 2131230724. The same base plus
       * 0x00a1, which is 161, gives the next field's value, 2131230881.
       */
      public static int id_7f080004 = 2131230724;
      public static int id_7f0800a1 = 2131230881;
      public static int id_7f0800fd = 2131230973;
      public static int id_7f0801bb = 2131231163;
      public static int id_7f0802a9 = 2131231401;
      public static int id_7f08035a = 2131231578;
      /**
       * The values drop back here, with 7f080011 coming after 7f08035a, and the same pattern
       * repeats through the block. A duplicate field name would not compile, so each suffix can
       * appear only once in this class.
       */
      public static int id_7f080011 = 2131230737;
      public static int id_7f0800a2 = 2131230882;
      public static int id_7f080107 = 2131230983;
      public static int id_7f0801bc = 2131231164;
      public static int id_7f0802aa = 2131231402;
      public static int id_7f08035b = 2131231579;
      public static int id_7f080013 = 2131230739;
      public static int id_7f0800a3 = 2131230883;
      public static int id_7f080108 = 2131230984;
      public static int id_7f0801c3 = 2131231171;
      public static int id_7f0802ab = 2131231403;
      public static int id_7f08035d = 2131231581;
      public static int id_7f080035 = 2131230773;
      public static int id_7f0800a4 = 2131230884;
      public static int id_7f080109 = 2131230985;
      public static int id_7f0801c4 = 2131231172;
      public static int id_7f0802d7 = 2131231447;
      public static int id_7f08035e = 2131231582;
      public static int id_7f080036 = 2131230774;
      public static int id_7f0800a5 = 2131230885;
      public static int id_7f08010a = 2131230986;
      public static int id_7f0801c5 = 2131231173;
      public static int id_7f0802db = 2131231451;
      public static int id_7f08035f = 2131231583;
      public static int id_7f080037 = 2131230775;
      public static int id_7f0800a8 = 2131230888;
      public static int id_7f080110 = 2131230992;
      public static int id_7f0801c6 = 2131231174;
      public static int id_7f0802dc = 2131231452;
      public static int id_7f080360 = 2131231584;
      public static int id_7f080039 = 2131230777;
      public static int id_7f0800aa = 2131230890;
      public static int id_7f080111 = 2131230993;
      public static int id_7f0801c7 = 2131231175;
      public static int id_7f0802dd = 2131231453;
      public static int id_7f080361 = 2131231585;
      public static int id_7f08003a = 2131230778;
      public static int id_7f0800ab = 2131230891;
      public static int id_7f080112 = 2131230994;
      public static int id_7f0801e5 = 2131231205;
      public static int id_7f0802de = 2131231454;
      public static int id_7f08036d = 2131231597;
      public static int id_7f08003b = 2131230779;
      public static int id_7f0800ac = 2131230892;
      public static int id_7f080113 = 2131230995;
      public static int id_7f0801e6 = 2131231206;
      public static int id_7f0802df = 2131231455;
      public static int id_7f08036e = 2131231598;
      public static int id_7f08003c = 2131230780;
      public static int id_7f0800b5 = 2131230901;
      public static int id_7f080114 = 2131230996;
      public static int id_7f0801ed = 2131231213;
      public static int id_7f0802e0 = 2131231456;
      public static int id_7f08036f = 2131231599;
      public static int id_7f08003d = 2131230781;
      public static int id_7f0800b6 = 2131230902;
      public static int id_7f08011c = 2131231004;
      public static int id_7f0801ee = 2131231214;
      public static int id_7f0802e1 = 2131231457;
      public static int id_7f08003e = 2131230782;
      public static int id_7f0800b7 = 2131230903;
      public static int id_7f08011d = 2131231005;
      public static int id_7f080208 = 2131231240;
      public static int id_7f0802e2 = 2131231458;
      public static int id_7f080041 = 2131230785;
      public static int id_7f0800b8 = 2131230904;
      public static int id_7f08011e = 2131231006;
      public static int id_7f080216 = 2131231254;
      public static int id_7f0802e3 = 2131231459;
      public static int id_7f080056 = 2131230806;
      public static int id_7f0800b9 = 2131230905;
      public static int id_7f080128 = 2131231016;
      public static int id_7f080218 = 2131231256;
      public static int id_7f0802e4 = 2131231460;
      public static int id_7f080057 = 2131230807;
      public static int id_7f0800ba = 2131230906;
      public static int id_7f080137 = 2131231031;
      public static int id_7f080219 = 2131231257;
      public static int id_7f0802e6 = 2131231462;
      public static int id_7f080058 = 2131230808;
      public static int id_7f0800bb = 2131230907;
      public static int id_7f080138 = 2131231032;
      public static int id_7f08021a = 2131231258;
      public static int id_7f0802e8 = 2131231464;
      public static int id_7f080059 = 2131230809;
      public static int id_7f0800bc = 2131230908;
      public static int id_7f080139 = 2131231033;
      public static int id_7f08021b = 2131231259;
      public static int id_7f0802e9 = 2131231465;
      public static int id_7f08005a = 2131230810;
      public static int id_7f0800bd = 2131230909;
      public static int id_7f08013a = 2131231034;
      public static int id_7f080225 = 2131231269;
      public static int id_7f0802ea = 2131231466;
      public static int id_7f08005b = 2131230811;
      public static int id_7f0800be = 2131230910;
      public static int id_7f08013b = 2131231035;
      public static int id_7f080238 = 2131231288;
      public static int id_7f0802eb = 2131231467;
      public static int id_7f08005c = 2131230812;
      public static int id_7f0800bf = 2131230911;
      public static int id_7f080140 = 2131231040;
      public static int id_7f080239 = 2131231289;
      public static int id_7f0802ec = 2131231468;
      public static int id_7f08005d = 2131230813;
      public static int id_7f0800c0 = 2131230912;
      public static int id_7f080145 = 2131231045;
      public static int id_7f08023a = 2131231290;
      public static int id_7f0802ed = 2131231469;
      public static int id_7f08005e = 2131230814;
      public static int id_7f0800c1 = 2131230913;
      public static int id_7f080146 = 2131231046;
      public static int id_7f08023e = 2131231294;
      public static int id_7f0802ee = 2131231470;
      public static int id_7f08005f = 2131230815;
      public static int id_7f0800c2 = 2131230914;
      public static int id_7f080148 = 2131231048;
      public static int id_7f080249 = 2131231305;
      public static int id_7f0802fc = 2131231484;
      public static int id_7f080060 = 2131230816;
      public static int id_7f0800c3 = 2131230915;
      public static int id_7f08014b = 2131231051;
      public static int id_7f080251 = 2131231313;
      public static int id_7f0802fd = 2131231485;
      public static int id_7f080061 = 2131230817;
      public static int id_7f0800c4 = 2131230916;
      public static int id_7f08014c = 2131231052;
      public static int id_7f080255 = 2131231317;
      public static int id_7f0802fe = 2131231486;
      public static int id_7f080063 = 2131230819;
      public static int id_7f0800c5 = 2131230917;
      public static int id_7f08014d = 2131231053;
      public static int id_7f080259 = 2131231321;
      public static int id_7f080311 = 2131231505;
      public static int id_7f080064 = 2131230820;
      public static int id_7f0800c6 = 2131230918;
      public static int id_7f08014f = 2131231055;
      public static int id_7f08025a = 2131231322;
      public static int id_7f080313 = 2131231507;
      public static int id_7f08006c = 2131230828;
      public static int id_7f0800c7 = 2131230919;
      public static int id_7f080165 = 2131231077;
      public static int id_7f08025b = 2131231323;
      public static int id_7f080314 = 2131231508;
      public static int id_7f08006d = 2131230829;
      public static int id_7f0800c8 = 2131230920;
      public static int id_7f080166 = 2131231078;
      public static int id_7f080260 = 2131231328;
      public static int id_7f080317 = 2131231511;
      public static int id_7f08006e = 2131230830;
      public static int id_7f0800d0 = 2131230928;
      public static int id_7f08016c = 2131231084;
      public static int id_7f080262 = 2131231330;
      public static int id_7f080319 = 2131231513;
      public static int id_7f080075 = 2131230837;
      public static int id_7f0800d2 = 2131230930;
      public static int id_7f080170 = 2131231088;
      public static int id_7f080263 = 2131231331;
      public static int id_7f08031c = 2131231516;
      public static int id_7f080077 = 2131230839;
      public static int id_7f0800d3 = 2131230931;
      public static int id_7f080178 = 2131231096;
      public static int id_7f080264 = 2131231332;
      public static int id_7f08031d = 2131231517;
      public static int id_7f080078 = 2131230840;
      public static int id_7f0800d4 = 2131230932;
      public static int id_7f080179 = 2131231097;
      public static int id_7f080267 = 2131231335;
      public static int id_7f08031e = 2131231518;
      public static int id_7f080080 = 2131230848;
      public static int id_7f0800d5 = 2131230933;
      public static int id_7f08017a = 2131231098;
      public static int id_7f080269 = 2131231337;
      public static int id_7f08031f = 2131231519;
      public static int id_7f080081 = 2131230849;
      public static int id_7f0800d6 = 2131230934;
      public static int id_7f08017b = 2131231099;
      public static int id_7f08026a = 2131231338;
      public static int id_7f080320 = 2131231520;
      public static int id_7f080082 = 2131230850;
      public static int id_7f0800d7 = 2131230935;
      public static int id_7f08017f = 2131231103;
      public static int id_7f08026b = 2131231339;
      public static int id_7f080322 = 2131231522;
      public static int id_7f080083 = 2131230851;
      public static int id_7f0800d8 = 2131230936;
      public static int id_7f080180 = 2131231104;
      public static int id_7f080275 = 2131231349;
      public static int id_7f08032a = 2131231530;
      public static int id_7f080084 = 2131230852;
      public static int id_7f0800d9 = 2131230937;
      public static int id_7f080181 = 2131231105;
      public static int id_7f080276 = 2131231350;
      public static int id_7f08032b = 2131231531;
      public static int id_7f08008d = 2131230861;
      public static int id_7f0800da = 2131230938;
      public static int id_7f080189 = 2131231113;
      public static int id_7f080277 = 2131231351;
      public static int id_7f08032c = 2131231532;
      public static int id_7f08008e = 2131230862;
      public static int id_7f0800db = 2131230939;
      public static int id_7f08018c = 2131231116;
      public static int id_7f080278 = 2131231352;
      public static int id_7f08032d = 2131231533;
      public static int id_7f08008f = 2131230863;
      public static int id_7f0800dc = 2131230940;
      public static int id_7f08018d = 2131231117;
      public static int id_7f080279 = 2131231353;
      public static int id_7f08032e = 2131231534;
      public static int id_7f080090 = 2131230864;
      public static int id_7f0800dd = 2131230941;
      public static int id_7f08018e = 2131231118;
      public static int id_7f08027a = 2131231354;
      public static int id_7f08032f = 2131231535;
      public static int id_7f080091 = 2131230865;
      public static int id_7f0800de = 2131230942;
      public static int id_7f080196 = 2131231126;
      public static int id_7f08027b = 2131231355;
      public static int id_7f080330 = 2131231536;
      public static int id_7f080092 = 2131230866;
      public static int id_7f0800df = 2131230943;
      public static int id_7f080197 = 2131231127;
      public static int id_7f08027c = 2131231356;
      public static int id_7f080333 = 2131231539;
      public static int id_7f080093 = 2131230867;
      public static int id_7f0800e3 = 2131230947;
      public static int id_7f080198 = 2131231128;
      public static int id_7f080280 = 2131231360;
      public static int id_7f080334 = 2131231540;
      public static int id_7f080094 = 2131230868;
      public static int id_7f0800e8 = 2131230952;
      public static int id_7f08019e = 2131231134;
      public static int id_7f080285 = 2131231365;
      public static int id_7f080335 = 2131231541;
      public static int id_7f080095 = 2131230869;
      public static int id_7f0800ec = 2131230956;
      public static int id_7f08019f = 2131231135;
      public static int id_7f08028c = 2131231372;
      public static int id_7f080336 = 2131231542;
      public static int id_7f080096 = 2131230870;
      public static int id_7f0800f2 = 2131230962;
      public static int id_7f0801a0 = 2131231136;
      public static int id_7f080297 = 2131231383;
      public static int id_7f08034a = 2131231562;
      public static int id_7f080097 = 2131230871;
      public static int id_7f0800f3 = 2131230963;
      public static int id_7f0801a4 = 2131231140;
      public static int id_7f080298 = 2131231384;
      public static int id_7f08034b = 2131231563;
      public static int id_7f080099 = 2131230873;
      public static int id_7f0800f8 = 2131230968;
      public static int id_7f0801a8 = 2131231144;
      public static int id_7f0802a3 = 2131231395;
      public static int id_7f08034c = 2131231564;
      public static int id_7f08009f = 2131230879;
      public static int id_7f0800fb = 2131230971;
      public static int id_7f0801a9 = 2131231145;
      public static int id_7f0802a7 = 2131231399;
      public static int id_7f08034e = 2131231566;
      public static int id_7f0800a0 = 2131230880;
      public static int id_7f0800fc = 2131230972;
      public static int id_7f0801b8 = 2131231160;
      public static int id_7f0802a8 = 2131231400;
      public static int id_7f080350 = 2131231568;
   }

   /**
    * The layout ids are interleaved as well. After the first few lines, two ascending runs
    * alternate: 7f0b003a, 7f0b003b and onward alternate with 7f0b006e, 7f0b006f and onward.
    */
   public static final class layout {
      /**
       * 0x7f0b0000 is 2131427328, and adding 0x1c, which is 28, gives 2131427356.
       */
      public static int layout_7f0b001c = 2131427356;
      public static int layout_7f0b006d = 2131427437;
      public static int layout_7f0b00ba = 2131427514;
      public static int layout_7f0b003a = 2131427386;
      public static int layout_7f0b006e = 2131427438;
      public static int layout_7f0b00bb = 2131427515;
      public static int layout_7f0b003b = 2131427387;
      public static int layout_7f0b006f = 2131427439;
      public static int layout_7f0b00f5 = 2131427573;
      public static int layout_7f0b003c = 2131427388;
      public static int layout_7f0b0070 = 2131427440;
      public static int layout_7f0b003d = 2131427389;
      public static int layout_7f0b0071 = 2131427441;
      public static int layout_7f0b003e = 2131427390;
      public static int layout_7f0b0072 = 2131427442;
      public static int layout_7f0b003f = 2131427391;
      public static int layout_7f0b0073 = 2131427443;
      public static int layout_7f0b0040 = 2131427392;
      public static int layout_7f0b0074 = 2131427444;
      public static int layout_7f0b0041 = 2131427393;
      public static int layout_7f0b0075 = 2131427445;
      public static int layout_7f0b0042 = 2131427394;
      public static int layout_7f0b0076 = 2131427446;
      public static int layout_7f0b0043 = 2131427395;
      public static int layout_7f0b0077 = 2131427447;
      public static int layout_7f0b0044 = 2131427396;
      public static int layout_7f0b0078 = 2131427448;
      public static int layout_7f0b0045 = 2131427397;
      public static int layout_7f0b0079 = 2131427449;
      public static int layout_7f0b0046 = 2131427398;
      public static int layout_7f0b007a = 2131427450;
      public static int layout_7f0b0047 = 2131427399;
      public static int layout_7f0b007b = 2131427451;
      public static int layout_7f0b0048 = 2131427400;
      public static int layout_7f0b007c = 2131427452;
      public static int layout_7f0b0049 = 2131427401;
      public static int layout_7f0b007d = 2131427453;
      public static int layout_7f0b004a = 2131427402;
      public static int layout_7f0b007e = 2131427454;
      public static int layout_7f0b004b = 2131427403;
      public static int layout_7f0b007f = 2131427455;
      public static int layout_7f0b004c = 2131427404;
      public static int layout_7f0b0080 = 2131427456;
      public static int layout_7f0b004d = 2131427405;
      public static int layout_7f0b0081 = 2131427457;
      public static int layout_7f0b004e = 2131427406;
      public static int layout_7f0b0082 = 2131427458;
      public static int layout_7f0b004f = 2131427407;
      public static int layout_7f0b0083 = 2131427459;
      public static int layout_7f0b0050 = 2131427408;
      public static int layout_7f0b0084 = 2131427460;
      public static int layout_7f0b0051 = 2131427409;
      public static int layout_7f0b0085 = 2131427461;
      public static int layout_7f0b0052 = 2131427410;
      /**
       * After 7f0b0085 the second run skips to 7f0b008e, so 7f0b0086 through 7f0b008d have no
       * field in this class.
       */
      public static int layout_7f0b008e = 2131427470;
      public static int layout_7f0b0053 = 2131427411;
      public static int layout_7f0b008f = 2131427471;
      public static int layout_7f0b0054 = 2131427412;
      public static int layout_7f0b0090 = 2131427472;
      public static int layout_7f0b0055 = 2131427413;
      public static int layout_7f0b0091 = 2131427473;
      public static int layout_7f0b0056 = 2131427414;
      public static int layout_7f0b0092 = 2131427474;
      public static int layout_7f0b0057 = 2131427415;
      public static int layout_7f0b0093 = 2131427475;
      public static int layout_7f0b0058 = 2131427416;
      public static int layout_7f0b0094 = 2131427476;
      public static int layout_7f0b0059 = 2131427417;
      public static int layout_7f0b0095 = 2131427477;
      public static int layout_7f0b005a = 2131427418;
      public static int layout_7f0b0096 = 2131427478;
      public static int layout_7f0b005b = 2131427419;
      public static int layout_7f0b009d = 2131427485;
      public static int layout_7f0b005c = 2131427420;
      public static int layout_7f0b009e = 2131427486;
      public static int layout_7f0b005d = 2131427421;
      public static int layout_7f0b00a0 = 2131427488;
      public static int layout_7f0b005e = 2131427422;
      public static int layout_7f0b00a1 = 2131427489;
      public static int layout_7f0b005f = 2131427423;
      public static int layout_7f0b00a2 = 2131427490;
      public static int layout_7f0b0060 = 2131427424;
      public static int layout_7f0b00a4 = 2131427492;
      public static int layout_7f0b0061 = 2131427425;
      public static int layout_7f0b00a5 = 2131427493;
      public static int layout_7f0b0062 = 2131427426;
      public static int layout_7f0b00a6 = 2131427494;
      public static int layout_7f0b0063 = 2131427427;
      public static int layout_7f0b00a7 = 2131427495;
      public static int layout_7f0b0064 = 2131427428;
      public static int layout_7f0b00a8 = 2131427496;
      public static int layout_7f0b0065 = 2131427429;
      public static int layout_7f0b00a9 = 2131427497;
      public static int layout_7f0b0066 = 2131427430;
      public static int layout_7f0b00aa = 2131427498;
      public static int layout_7f0b0067 = 2131427431;
      public static int layout_7f0b00ab = 2131427499;
      public static int layout_7f0b0068 = 2131427432;
      public static int layout_7f0b00ac = 2131427500;
      public static int layout_7f0b0069 = 2131427433;
      public static int layout_7f0b00ad = 2131427501;
      public static int layout_7f0b006a = 2131427434;
      public static int layout_7f0b00ae = 2131427502;
      public static int layout_7f0b006b = 2131427435;
      public static int layout_7f0b00af = 2131427503;
      public static int layout_7f0b006c = 2131427436;
      public static int layout_7f0b00b0 = 2131427504;
   }

   /**
    * 0x7f0d0000 is 2131558400, so a suffix of 0000 maps directly onto the base and 0001 adds one.
    */
   public static final class mipmap {
      public static int mipmap_7f0d0000 = 2131558400;
      public static int mipmap_7f0d0001 = 2131558401;
   }

   /**
    * 0x7f100000 is 2131755008, and 0x1f adds 31 to give 2131755039. The run from 7f100048 skips
    * 7f10004a and 7f100054, which app.res2.ResIds names instead.
    */
   public static final class string {
      public static int string_7f10001f = 2131755039;
      public static int string_7f100048 = 2131755080;
      public static int string_7f100049 = 2131755081;
      public static int string_7f10004b = 2131755083;
      public static int string_7f10004c = 2131755084;
      public static int string_7f10004d = 2131755085;
      public static int string_7f10004e = 2131755086;
      public static int string_7f10004f = 2131755087;
      public static int string_7f100050 = 2131755088;
      public static int string_7f100051 = 2131755089;
      public static int string_7f100052 = 2131755090;
      public static int string_7f100053 = 2131755091;
      public static int string_7f100055 = 2131755093;
      public static int string_7f100056 = 2131755094;
      public static int string_7f100057 = 2131755095;
      public static int string_7f100058 = 2131755096;
      public static int string_7f100059 = 2131755097;
      public static int string_7f10005a = 2131755098;
      public static int string_7f10005b = 2131755099;
      public static int string_7f10005c = 2131755100;
      public static int string_7f10005d = 2131755101;
      public static int string_7f10005e = 2131755102;
      public static int string_7f10005f = 2131755103;
      public static int string_7f100060 = 2131755104;
      public static int string_7f100061 = 2131755105;
      public static int string_7f100062 = 2131755106;
      public static int string_7f100063 = 2131755107;
      public static int string_7f100068 = 2131755112;
      public static int string_7f10006a = 2131755114;
      public static int string_7f10006d = 2131755117;
      public static int string_7f100070 = 2131755120;
   }

   /**
    * 0x7f110000 is 2131820544. The suffix 0x128 adds 296 to give 2131820840, and 0x234 adds 564 to
    * give 2131821108. The six ids from 7f110128 to 7f11012d are consecutive.
    */
   public static final class style {
      public static int style_7f110128 = 2131820840;
      public static int style_7f110129 = 2131820841;
      public static int style_7f11012a = 2131820842;
      public static int style_7f11012b = 2131820843;
      public static int style_7f11012c = 2131820844;
      public static int style_7f11012d = 2131820845;
      public static int style_7f11019f = 2131820959;
      public static int style_7f110234 = 2131821108;
   }

   /**
    * Each array lists attr ids in ascending order, and its first element is the id named in the
    * array's own suffix. For each array there is one int per attribute, named with the array
    * suffix followed by the attribute suffix, holding that attribute's position in the array. An
    * array and its index fields must change together: inserting an id shifts every later position,
    * and each later index field would then point at the wrong attribute.
    */
   public static final class styleable {
      /**
       * Unlike the other arrays, this one is filled in its own declaration. Both forms run during
       * class initialization in textual order, so the array is set before code outside the class
       * reads it. Its two elements equal attr_7f030002 and attr_7f030003.
       */
      public static int[] styleable_7f030002 = new int[]{2130903042, 2130903043};
      /**
       * With no initializer, this field holds Java's default of 0. That is the position of
       * 2130903042 in the array above, the attr named in the suffix.
       */
      public static int styleable_7f030002_7f030002;
      /**
       * Index 1 selects 2130903043, the second element, which is attr 7f030003.
       */
      public static int styleable_7f030002_7f030003 = 1;
      /**
       * Assigned in the static block below with a single element, so only index 0 is valid for it.
       * The index field under it is left at 0.
       */
      public static int[] styleable_7f03017d;
      public static int styleable_7f03017d_7f03017d;
      /**
       * Holds 2130903632 then 2130903938, which are 0x7f030250 and 0x7f030382: 0x7f030000 is
       * 2130903040, and adding 592 and 898 gives those values.
       */
      public static int[] styleable_7f030250;
      public static int styleable_7f030250_7f030250;
      public static int styleable_7f030250_7f030382 = 1;
      /**
       * Holds 0x7f0301b3 and 0x7f030236: 2130903040 plus 435 is 2130903475, and plus 566 is
       * 2130903606, matching the static block.
       */
      public static int[] styleable_7f0301b3;
      public static int styleable_7f0301b3_7f0301b3;
      public static int styleable_7f0301b3_7f030236 = 1;
      /**
       * Holds the adjacent attrs 0x7f03053f and 0x7f030540, which are 2130904383 and 2130904384,
       * so its index-1 field picks the second.
       */
      public static int[] styleable_7f03053f;
      public static int styleable_7f03053f_7f03053f;
      public static int styleable_7f03053f_7f030540 = 1;

      static {
         // These assignments fill the arrays declared above without initializers. Each literal
         // repeats an attr field's value, so changing an attr id means editing both places.
         styleable_7f03017d = new int[]{2130903421};
         styleable_7f030250 = new int[]{2130903632, 2130903938};
         styleable_7f0301b3 = new int[]{2130903475, 2130903606};
         styleable_7f03053f = new int[]{2130904383, 2130904384};
      }
   }

   /**
    * 0x7f130000 is 2131951616, so the three consecutive xml ids are that base plus 0, 1 and 2.
    */
   public static final class xml {
      public static int xml_7f130000 = 2131951616;
      public static int xml_7f130001 = 2131951617;
      public static int xml_7f130002 = 2131951618;
   }
}
