/*
 * Holds integer resource ids grouped by kind into nested classes, plus Styleable arrays of
 * attribute ids with matching index fields. Every field is public, static and not final, so any
 * code can reassign a value, and array contents can also be changed in place. Each Styleable array
 * is built from values held in Attr plus smaller values that have no Attr field. Each index field
 * gives the position of one id inside one array, so an array and its index fields must be changed
 * together.
 */
package app.imagepipeline;

/**
* Generated resource IDs.
*/
public final class AppResources {

    /**
     * Attribute IDs.
     */
    public static final class Attr {
        /**
         * Attr values span 2130903085 to 2130904388, but declaration order is not numeric: this
         * run starts at 2130904053 and comes ahead of the 2130903085 field further down. Most of
         * these values reappear in Styleable arrays; for example 2130904053 is element 13 of
         * attrs_7f03002e_7f030544 and element 14 of attrs_7f03002d_7f030544.
         */
        public static int attr_7f0303f5 = 2130904053;
        public static int attr_7f030402 = 2130904066;
        public static int attr_7f030403 = 2130904067;
        public static int attr_7f030404 = 2130904068;
        public static int attr_7f030405 = 2130904069;
        public static int attr_7f030406 = 2130904070;
        public static int attr_7f030408 = 2130904072;
        public static int attr_7f030409 = 2130904073;
        public static int attr_7f03040a = 2130904074;
        public static int attr_7f03040b = 2130904075;
        public static int attr_7f03040c = 2130904076;
        public static int attr_7f03040d = 2130904077;
        public static int attr_7f03040e = 2130904078;
        public static int attr_7f03040f = 2130904079;
        public static int attr_7f030410 = 2130904080;
        /**
         * 2130904377 is the last element, index 9, of attrs_01010532_7f030539. The next value,
         * 2130904388, is the last element of both of the two longest arrays.
         */
        public static int attr_7f030539 = 2130904377;
        public static int attr_7f030544 = 2130904388;
        /**
         * 2130903085 and 2130903087 occur only in attrs_7f03002d_7f030544, at indices 0 and 1.
         * 2130903086 occurs only in attrs_7f03002e_7f030544, at index 0. That one-for-two
         * difference at the front is why those two arrays share every later id, at positions one
         * apart.
         */
        public static int attr_7f03002d = 2130903085;
        public static int attr_7f03002e = 2130903086;
        public static int attr_7f03002f = 2130903087;
        /**
         * 2130903096 is element 3 of attrs_010101a5_7f03028c, the one Attr value in that array
         * before its last element.
         */
        public static int attr_7f030038 = 2130903096;
        /**
         * This value and the three after it (2130903126, 2130903533 to 2130903535) open the shared
         * tail of the two longest Styleable arrays.
         */
        public static int attr_7f030056 = 2130903126;
        public static int attr_7f0301ed = 2130903533;
        public static int attr_7f0301ee = 2130903534;
        public static int attr_7f0301ef = 2130903535;
        /**
         * 2130903581 is at index 5 of attrs_01010532_7f030539, right after the five small ids. The
         * attr_7f030226 to attr_7f030228 values follow it at indices 6 to 8.
         */
        public static int attr_7f03021d = 2130903581;
        /**
         * attr_7f03021f through attr_7f030224 hold the six consecutive values 2130903583 to
         * 2130903588, which are elements 0 to 5 of attrs_7f03021f_7f030225. The value 2130903589
         * that completes that array has no field in Attr.
         */
        public static int attr_7f03021f = 2130903583;
        public static int attr_7f030220 = 2130903584;
        public static int attr_7f030221 = 2130903585;
        public static int attr_7f030222 = 2130903586;
        public static int attr_7f030223 = 2130903587;
        public static int attr_7f030224 = 2130903588;
        public static int attr_7f030226 = 2130903590;
        public static int attr_7f030227 = 2130903591;
        public static int attr_7f030228 = 2130903592;
        /**
         * Every value from here to the end of Attr is an element of both attrs_7f03002e_7f030544
         * and attrs_7f03002d_7f030544, at an index one lower in the first than in the second. For
         * example, 2130903962 sits at index 5 and index 6.
         */
        public static int attr_7f03039a = 2130903962;
        public static int attr_7f0303b5 = 2130903989;
        public static int attr_7f0303b6 = 2130903990;
        public static int attr_7f0303c9 = 2130904009;
        public static int attr_7f0303ce = 2130904014;
        public static int attr_7f0303cf = 2130904015;
        public static int attr_7f0303d0 = 2130904016;
        public static int attr_7f0303f4 = 2130904052;
    }

    /**
     * Boolean IDs.
     */
    public static final class Bool {
        /**
         * The six values fall in two ranges, 2131034139 to 2131034140 and 2131034881 to
         * 2131034897. None of them appears in any Styleable array.
         */
        public static int bool_7f05001b = 2131034139;
        public static int bool_7f05001c = 2131034140;
        public static int bool_7f050301 = 2131034881;
        public static int bool_7f050302 = 2131034882;
        public static int bool_7f05030f = 2131034895;
        public static int bool_7f050311 = 2131034897;
    }

    /**
     * Color IDs.
     */
    public static final class Color {
        /**
         * Two runs with no gaps inside either: seven values from 2131099734 to 2131099740, then
         * fifteen from 2131100423 to 2131100437.
         */
        public static int color_7f060056 = 2131099734;
        public static int color_7f060057 = 2131099735;
        public static int color_7f060058 = 2131099736;
        public static int color_7f060059 = 2131099737;
        public static int color_7f06005a = 2131099738;
        public static int color_7f06005b = 2131099739;
        public static int color_7f06005c = 2131099740;
        public static int color_7f060307 = 2131100423;
        public static int color_7f060308 = 2131100424;
        public static int color_7f060309 = 2131100425;
        public static int color_7f06030a = 2131100426;
        public static int color_7f06030b = 2131100427;
        public static int color_7f06030c = 2131100428;
        public static int color_7f06030d = 2131100429;
        public static int color_7f06030e = 2131100430;
        public static int color_7f06030f = 2131100431;
        public static int color_7f060310 = 2131100432;
        public static int color_7f060311 = 2131100433;
        public static int color_7f060312 = 2131100434;
        public static int color_7f060313 = 2131100435;
        public static int color_7f060314 = 2131100436;
        public static int color_7f060315 = 2131100437;
    }

    /**
     * Dimension IDs.
     */
    public static final class Dimen {
        /**
         * Twelve values from 2131169147 to 2131169159 in steps of one. 2131169155 is skipped,
         * between dimen_7f070f82 and dimen_7f070f84.
         */
        public static int dimen_7f070f7b = 2131169147;
        public static int dimen_7f070f7c = 2131169148;
        public static int dimen_7f070f7d = 2131169149;
        public static int dimen_7f070f7e = 2131169150;
        public static int dimen_7f070f7f = 2131169151;
        public static int dimen_7f070f80 = 2131169152;
        public static int dimen_7f070f81 = 2131169153;
        public static int dimen_7f070f82 = 2131169154;
        public static int dimen_7f070f84 = 2131169156;
        public static int dimen_7f070f85 = 2131169157;
        public static int dimen_7f070f86 = 2131169158;
        public static int dimen_7f070f87 = 2131169159;
    }

    /**
     * Drawable IDs.
     */
    public static final class Drawable {
        /**
         * These first seven values, 2131230766 to 2131230772, continue a lower run that appears
         * later in the class, interleaved with higher values.
         */
        public static int drawable_7f08002e = 2131230766;
        public static int drawable_7f08002f = 2131230767;
        public static int drawable_7f080030 = 2131230768;
        public static int drawable_7f080031 = 2131230769;
        public static int drawable_7f080032 = 2131230770;
        public static int drawable_7f080033 = 2131230771;
        public static int drawable_7f080034 = 2131230772;
        /**
         * From here the values climb in uneven steps to 2131231072. After that, declarations
         * alternate between a low value and a high one.
         */
        public static int drawable_7f08004a = 2131230794;
        public static int drawable_7f08004c = 2131230796;
        public static int drawable_7f08004d = 2131230797;
        public static int drawable_7f080053 = 2131230803;
        public static int drawable_7f080054 = 2131230804;
        public static int drawable_7f08007a = 2131230842;
        public static int drawable_7f08008c = 2131230860;
        public static int drawable_7f0800c9 = 2131230921;
        public static int drawable_7f0800ca = 2131230922;
        public static int drawable_7f0800cb = 2131230923;
        public static int drawable_7f0800e1 = 2131230945;
        public static int drawable_7f080120 = 2131231008;
        public static int drawable_7f080154 = 2131231060;
        public static int drawable_7f080155 = 2131231061;
        public static int drawable_7f080156 = 2131231062;
        public static int drawable_7f080157 = 2131231063;
        public static int drawable_7f080159 = 2131231065;
        public static int drawable_7f08015b = 2131231071;
        public static int drawable_7f08015c = 2131231072;
        /**
         * Taking every other field from here gives 2131230740 up to 2131230765 with no gaps.
         * Together with the first seven fields, the low run covers 2131230740 to 2131230772
         * without a hole.
         */
        public static int drawable_7f080014 = 2131230740;
        /**
         * The interleaved high values keep rising field by field, from 2131231102 up to
         * 2131231505, the largest Drawable value.
         */
        public static int drawable_7f08017e = 2131231102;
        public static int drawable_7f080015 = 2131230741;
        public static int drawable_7f080182 = 2131231106;
        public static int drawable_7f080016 = 2131230742;
        public static int drawable_7f08018b = 2131231115;
        public static int drawable_7f080017 = 2131230743;
        public static int drawable_7f080195 = 2131231125;
        public static int drawable_7f080018 = 2131230744;
        public static int drawable_7f0801b2 = 2131231154;
        public static int drawable_7f080019 = 2131230745;
        public static int drawable_7f0801b3 = 2131231155;
        public static int drawable_7f08001a = 2131230746;
        public static int drawable_7f08021e = 2131231262;
        public static int drawable_7f08001b = 2131230747;
        public static int drawable_7f08021f = 2131231263;
        public static int drawable_7f08001c = 2131230748;
        public static int drawable_7f080221 = 2131231265;
        public static int drawable_7f08001d = 2131230749;
        public static int drawable_7f080222 = 2131231266;
        public static int drawable_7f08001e = 2131230750;
        public static int drawable_7f080223 = 2131231267;
        public static int drawable_7f08001f = 2131230751;
        public static int drawable_7f080283 = 2131231363;
        public static int drawable_7f080020 = 2131230752;
        public static int drawable_7f080284 = 2131231364;
        public static int drawable_7f080021 = 2131230753;
        public static int drawable_7f0802ef = 2131231471;
        public static int drawable_7f080022 = 2131230754;
        public static int drawable_7f0802f0 = 2131231472;
        public static int drawable_7f080023 = 2131230755;
        public static int drawable_7f0802f1 = 2131231473;
        public static int drawable_7f080024 = 2131230756;
        public static int drawable_7f0802f2 = 2131231474;
        public static int drawable_7f080025 = 2131230757;
        public static int drawable_7f0802f6 = 2131231478;
        public static int drawable_7f080026 = 2131230758;
        public static int drawable_7f0802f8 = 2131231480;
        public static int drawable_7f080027 = 2131230759;
        public static int drawable_7f0802f9 = 2131231481;
        public static int drawable_7f080028 = 2131230760;
        public static int drawable_7f0802fa = 2131231482;
        public static int drawable_7f080029 = 2131230761;
        public static int drawable_7f0802ff = 2131231487;
        public static int drawable_7f08002a = 2131230762;
        public static int drawable_7f080300 = 2131231488;
        public static int drawable_7f08002b = 2131230763;
        public static int drawable_7f080310 = 2131231504;
        public static int drawable_7f08002c = 2131230764;
        public static int drawable_7f080311 = 2131231505;
        public static int drawable_7f08002d = 2131230765;
    }

    /**
     * View IDs.
     */
    public static final class Id {
        /**
         * Id and Str each hold a single field.
         */
        public static int id_7f0a0046 = 2131296326;
    }

    /**
     * Integer IDs.
     */
    public static final class Integer {
        /**
         * One value 2131427369, then a consecutive run of six from 2131427562 to 2131427567.
         */
        public static int integer_7f0c0029 = 2131427369;
        public static int integer_7f0c00ea = 2131427562;
        public static int integer_7f0c00eb = 2131427563;
        public static int integer_7f0c00ec = 2131427564;
        public static int integer_7f0c00ed = 2131427565;
        public static int integer_7f0c00ee = 2131427566;
        public static int integer_7f0c00ef = 2131427567;
    }

    /**
     * String IDs.
     */
    public static final class Str {
        public static int string_7f100129 = 2131755305;
    }

    /**
     * Style IDs.
     */
    public static final class Style {
        /**
         * Two runs: five consecutive values from 2131821008 to 2131821012, then two from
         * 2131821372 to 2131821373.
         */
        public static int style_7f1101d0 = 2131821008;
        public static int style_7f1101d1 = 2131821009;
        public static int style_7f1101d2 = 2131821010;
        public static int style_7f1101d3 = 2131821011;
        public static int style_7f1101d4 = 2131821012;
        public static int style_7f11033c = 2131821372;
        public static int style_7f11033d = 2131821373;
    }

    /**
     * Attribute arrays and the index of each attribute within its array.
     */
    public static final class Styleable {
        /**
         * Each array lists its ids in ascending order, smaller values first and Attr values after.
         * The index fields that follow an array give positions in that array only. For example,
         * attrs_010101a5_7f03028c_7f030038 = 3 selects element 2130903096, the same number as
         * Attr.attr_7f030038. Element 4, 2130903692, has no Attr field.
         */
        public static int[] attrs_010101a5_7f03028c = {16843173, 16843551, 16844359, 2130903096, 2130903692};
        /**
         * This field has no initializer, so Java gives it the default 0, the position of 16843173.
         * The first index field of every array in Styleable is declared the same way.
         */
        public static int attrs_010101a5_7f03028c_010101a5;
        public static int attrs_010101a5_7f03028c_0101031f = 1;
        public static int attrs_010101a5_7f03028c_01010647 = 2;
        public static int attrs_010101a5_7f03028c_7f030038 = 3;
        public static int attrs_010101a5_7f03028c_7f03028c = 4;

        /**
         * Seven consecutive ids. The index names reuse the Attr suffixes, so index 6 reaches
         * 2130903589, the only element without an Attr field.
         */
        public static int[] attrs_7f03021f_7f030225 = {2130903583, 2130903584, 2130903585, 2130903586, 2130903587,
                2130903588, 2130903589};
        public static int attrs_7f03021f_7f030225_7f03021f;
        public static int attrs_7f03021f_7f030225_7f030220 = 1;
        public static int attrs_7f03021f_7f030225_7f030221 = 2;
        public static int attrs_7f03021f_7f030225_7f030222 = 3;
        public static int attrs_7f03021f_7f030225_7f030223 = 4;
        public static int attrs_7f03021f_7f030225_7f030224 = 5;
        /**
         * 6 is the last valid index for this 7-element array.
         */
        public static int attrs_7f03021f_7f030225_7f030225 = 6;

        /**
         * The five small ids fill indices 0 to 4 and five Attr values fill 5 to 9. Index fields
         * whose suffix starts with 0101 therefore point into the first five slots.
         */
        public static int[] attrs_01010532_7f030539 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903581,
                2130903590, 2130903591, 2130903592, 2130904377};
        public static int attrs_01010532_7f030539_01010532;
        public static int attrs_01010532_7f030539_01010533 = 1;
        public static int attrs_01010532_7f030539_0101053f = 2;
        public static int attrs_01010532_7f030539_0101056f = 3;
        public static int attrs_01010532_7f030539_01010570 = 4;
        /**
         * 2130903581 sits at index 5 and 2130903590 at index 6. The values between them are not in
         * this array, so positions here are not derived from value differences.
         */
        public static int attrs_01010532_7f030539_7f03021d = 5;
        public static int attrs_01010532_7f030539_7f030226 = 6;
        public static int attrs_01010532_7f030539_7f030227 = 7;
        public static int attrs_01010532_7f030539_7f030228 = 8;
        public static int attrs_01010532_7f030539_7f030539 = 9;

        /**
         * 29 ids, valid indices 0 to 28. This array shares its last 28 entries with
         * attrs_7f03002d_7f030544, which has 2130903085 and 2130903087 at the front instead of
         * 2130903086. Every shared attribute therefore has an index here one less than there.
         */
        public static int[] attrs_7f03002e_7f030544 = {2130903086, 2130903126, 2130903533, 2130903534, 2130903535,
                2130903962, 2130903989, 2130903990, 2130904009, 2130904014, 2130904015, 2130904016, 2130904052,
                2130904053, 2130904066, 2130904067, 2130904068, 2130904069, 2130904070, 2130904072, 2130904073,
                2130904074, 2130904075, 2130904076, 2130904077, 2130904078, 2130904079, 2130904080, 2130904388};
        /**
         * The default 0 selects 2130903086.
         */
        public static int attrs_7f03002e_7f030544_7f03002e;
        public static int attrs_7f03002e_7f030544_7f030056 = 1;
        public static int attrs_7f03002e_7f030544_7f0301ed = 2;
        public static int attrs_7f03002e_7f030544_7f0301ee = 3;
        public static int attrs_7f03002e_7f030544_7f0301ef = 4;
        public static int attrs_7f03002e_7f030544_7f03039a = 5;
        public static int attrs_7f03002e_7f030544_7f0303b5 = 6;
        public static int attrs_7f03002e_7f030544_7f0303b6 = 7;
        public static int attrs_7f03002e_7f030544_7f0303c9 = 8;
        public static int attrs_7f03002e_7f030544_7f0303ce = 9;
        public static int attrs_7f03002e_7f030544_7f0303cf = 10;
        /**
         * Index 11 selects 2130904016. The same attribute is index 12 in the 30-element array, so
         * an index from one of these two arrays must not be used with the other.
         */
        public static int attrs_7f03002e_7f030544_7f0303d0 = 11;
        public static int attrs_7f03002e_7f030544_7f0303f4 = 12;
        public static int attrs_7f03002e_7f030544_7f0303f5 = 13;
        public static int attrs_7f03002e_7f030544_7f030402 = 14;
        public static int attrs_7f03002e_7f030544_7f030403 = 15;
        public static int attrs_7f03002e_7f030544_7f030404 = 16;
        public static int attrs_7f03002e_7f030544_7f030405 = 17;
        public static int attrs_7f03002e_7f030544_7f030406 = 18;
        public static int attrs_7f03002e_7f030544_7f030408 = 19;
        public static int attrs_7f03002e_7f030544_7f030409 = 20;
        public static int attrs_7f03002e_7f030544_7f03040a = 21;
        public static int attrs_7f03002e_7f030544_7f03040b = 22;
        public static int attrs_7f03002e_7f030544_7f03040c = 23;
        public static int attrs_7f03002e_7f030544_7f03040d = 24;
        public static int attrs_7f03002e_7f030544_7f03040e = 25;
        public static int attrs_7f03002e_7f030544_7f03040f = 26;
        public static int attrs_7f03002e_7f030544_7f030410 = 27;
        /**
         * 28 is the final index, matching the 29-element length. Inserting an id into the array
         * means renumbering every index field at or after its slot.
         */
        public static int attrs_7f03002e_7f030544_7f030544 = 28;

        /**
         * Twelve ids, all below 2130903085, so none of them has an Attr field. Valid indices are 0
         * to 11.
         */
        public static int[] attrs_0101019d_01010513 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int attrs_0101019d_01010513_0101019d;
        public static int attrs_0101019d_01010513_0101019e = 1;
        public static int attrs_0101019d_01010513_010101a1 = 2;
        public static int attrs_0101019d_01010513_010101a2 = 3;
        public static int attrs_0101019d_01010513_010101a3 = 4;
        public static int attrs_0101019d_01010513_010101a4 = 5;
        public static int attrs_0101019d_01010513_01010201 = 6;
        public static int attrs_0101019d_01010513_0101020b = 7;
        /**
         * Index 8 is where the upper group of four ids, 16844048 to 16844051, begins.
         */
        public static int attrs_0101019d_01010513_01010510 = 8;
        public static int attrs_0101019d_01010513_01010511 = 9;
        public static int attrs_0101019d_01010513_01010512 = 10;
        public static int attrs_0101019d_01010513_01010513 = 11;

        /**
         * Two elements. 16843173 is index 0 here and also index 0 of attrs_010101a5_7f03028c, but
         * index 1 selects 16844052 here and 16843551 there.
         */
        public static int[] attrs_010101a5_01010514 = {16843173, 16844052};
        public static int attrs_010101a5_01010514_010101a5;
        public static int attrs_010101a5_01010514_01010514 = 1;

        /**
         * 30 ids, valid indices 0 to 29.
         */
        public static int[] attrs_7f03002d_7f030544 = {2130903085, 2130903087, 2130903126, 2130903533, 2130903534,
                2130903535, 2130903962, 2130903989, 2130903990, 2130904009, 2130904014, 2130904015, 2130904016,
                2130904052, 2130904053, 2130904066, 2130904067, 2130904068, 2130904069, 2130904070, 2130904072,
                2130904073, 2130904074, 2130904075, 2130904076, 2130904077, 2130904078, 2130904079, 2130904080,
                2130904388};
        /**
         * The default 0 selects 2130903085, and the next index, 1, selects 2130903087.
         */
        public static int attrs_7f03002d_7f030544_7f03002d;
        public static int attrs_7f03002d_7f030544_7f03002f = 1;
        public static int attrs_7f03002d_7f030544_7f030056 = 2;
        public static int attrs_7f03002d_7f030544_7f0301ed = 3;
        public static int attrs_7f03002d_7f030544_7f0301ee = 4;
        public static int attrs_7f03002d_7f030544_7f0301ef = 5;
        public static int attrs_7f03002d_7f030544_7f03039a = 6;
        public static int attrs_7f03002d_7f030544_7f0303b5 = 7;
        public static int attrs_7f03002d_7f030544_7f0303b6 = 8;
        public static int attrs_7f03002d_7f030544_7f0303c9 = 9;
        public static int attrs_7f03002d_7f030544_7f0303ce = 10;
        public static int attrs_7f03002d_7f030544_7f0303cf = 11;
        public static int attrs_7f03002d_7f030544_7f0303d0 = 12;
        public static int attrs_7f03002d_7f030544_7f0303f4 = 13;
        public static int attrs_7f03002d_7f030544_7f0303f5 = 14;
        public static int attrs_7f03002d_7f030544_7f030402 = 15;
        public static int attrs_7f03002d_7f030544_7f030403 = 16;
        public static int attrs_7f03002d_7f030544_7f030404 = 17;
        public static int attrs_7f03002d_7f030544_7f030405 = 18;
        public static int attrs_7f03002d_7f030544_7f030406 = 19;
        public static int attrs_7f03002d_7f030544_7f030408 = 20;
        public static int attrs_7f03002d_7f030544_7f030409 = 21;
        public static int attrs_7f03002d_7f030544_7f03040a = 22;
        public static int attrs_7f03002d_7f030544_7f03040b = 23;
        public static int attrs_7f03002d_7f030544_7f03040c = 24;
        public static int attrs_7f03002d_7f030544_7f03040d = 25;
        public static int attrs_7f03002d_7f030544_7f03040e = 26;
        public static int attrs_7f03002d_7f030544_7f03040f = 27;
        public static int attrs_7f03002d_7f030544_7f030410 = 28;
        /**
         * 29 is the last index. It selects 2130904388, which sits at index 28 in the 29-element
         * array.
         */
        public static int attrs_7f03002d_7f030544_7f030544 = 29;
    }

}
