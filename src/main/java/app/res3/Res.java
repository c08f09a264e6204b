/*
 * Groups integer identifiers into nested holder classes by kind, with index constants and int
 * arrays kept under StyleableIds. Nothing here computes anything: every field is a literal, and no
 * field reads another, so the declaration order inside a class is free. Every field is public
 * static but not final, so none is a compile-time constant. Callers read the current value at run
 * time, and any code can reassign a field or overwrite an array element for every reader in the
 * process.
 */
package app.res3;

public final class Res {
    /**
     * Every value here except attrB also appears as a literal in a StyleableIds array: attrA in
     * attrsLowerA, attrC in attrsLowerG, attrE to attrJ in attrsLowerI, and attrD and attrK to
     * attrN in attrsLowerQ. Those arrays hold their own copies, so editing a value here leaves
     * them unchanged.
     */
    public static final class AttrIds {
        public static int attrA = 2130903096;

        public static int attrB = 2130903466;

        public static int attrC = 2130903476;

        public static int attrD = 2130903581;

        /**
         * attrE through attrJ run consecutively from 2130903583 to 2130903588. attrsLowerI holds
         * those six values plus 2130903589, which no field here has.
         */
        public static int attrE = 2130903583;

        public static int attrF = 2130903584;

        public static int attrG = 2130903585;

        public static int attrH = 2130903586;

        public static int attrI = 2130903587;

        public static int attrJ = 2130903588;

        public static int attrK = 2130903590;

        public static int attrL = 2130903591;

        public static int attrM = 2130903592;

        public static int attrN = 2130904377;
    }

    /**
     * The four fields are declared out of numeric order, with boolD first. Since none depends on
     * another, the order only affects reading.
     */
    public static final class BoolIds {
        public static int boolD = 2131034882;

        public static int boolA = 2131034139;

        public static int boolB = 2131034140;

        public static int boolC = 2131034881;
    }

    /**
     * The values form two consecutive runs: colorA to colorH take 2131099734 through 2131099741,
     * and colorI to colorW take 2131100423 through 2131100437. The fields are declared out of that
     * order.
     */
    public static final class ColorIds {
        public static int colorR = 2131100432;

        public static int colorS = 2131100433;

        public static int colorT = 2131100434;

        public static int colorU = 2131100435;

        public static int colorV = 2131100436;

        public static int colorW = 2131100437;

        public static int colorO = 2131100429;

        public static int colorA = 2131099734;

        public static int colorP = 2131100430;

        public static int colorB = 2131099735;

        public static int colorQ = 2131100431;

        public static int colorC = 2131099736;

        public static int colorD = 2131099737;

        public static int colorE = 2131099738;

        public static int colorF = 2131099739;

        public static int colorG = 2131099740;

        public static int colorH = 2131099741;

        public static int colorK = 2131100425;

        public static int colorI = 2131100423;

        public static int colorL = 2131100426;

        public static int colorJ = 2131100424;

        public static int colorM = 2131100427;

        public static int colorN = 2131100428;
    }

    /**
     * dimenA to dimenH run from 2131169147 to 2131169154, and dimenI to dimenL run from 2131169156
     * to 2131169159. No field here holds 2131169155.
     */
    public static final class DimenIds {
        public static int dimenA = 2131169147;

        public static int dimenB = 2131169148;

        public static int dimenC = 2131169149;

        public static int dimenD = 2131169150;

        public static int dimenE = 2131169151;

        public static int dimenF = 2131169152;

        public static int dimenI = 2131169156;

        public static int dimenJ = 2131169157;

        public static int dimenK = 2131169158;

        public static int dimenG = 2131169153;

        public static int dimenH = 2131169154;

        public static int dimenL = 2131169159;
    }

    /**
     * drawableLowerA to drawableLowerZ take 2131230740 through 2131230765 in letter order, and
     * drawableUpperA to drawableUpperG continue from 2131230766 through 2131230772. The later
     * upper-case fields and the fields ending in 0 hold larger values that are not consecutive.
     */
    public static final class DrawableIds {
        public static int drawableUpperB = 2131230767;

        public static int drawableUpperA = 2131230766;

        public static int drawableUpperD = 2131230769;

        public static int drawableUpperC = 2131230768;

        public static int drawableUpperF = 2131230771;

        public static int drawableUpperE = 2131230770;

        public static int drawableUpperH = 2131230794;

        public static int drawableUpperG = 2131230772;

        public static int drawableUpperJ = 2131230797;

        public static int drawableUpperI = 2131230796;

        public static int drawableUpperL = 2131230804;

        public static int drawableUpperK = 2131230803;

        public static int drawableUpperN = 2131230860;

        public static int drawableUpperM = 2131230842;

        public static int drawableUpperP = 2131231008;

        public static int drawableUpperO = 2131230945;

        public static int drawableUpperR = 2131231102;

        public static int drawableUpperQ = 2131231072;

        public static int drawableUpperT = 2131231115;

        public static int drawableUpperS = 2131231106;

        public static int drawableUpperV = 2131231154;

        public static int drawableUpperU = 2131231125;

        public static int drawableUpperX = 2131231263;

        public static int drawableUpperW = 2131231155;

        public static int drawableUpperZ = 2131231266;

        public static int drawableUpperY = 2131231265;

        public static int drawableLowerA = 2131230740;

        public static int drawableLowerA0 = 2131231267;

        public static int drawableLowerB = 2131230741;

        public static int drawableLowerB0 = 2131231363;

        public static int drawableLowerC = 2131230742;

        public static int drawableLowerC0 = 2131231364;

        public static int drawableLowerD = 2131230743;

        public static int drawableLowerD0 = 2131231471;

        public static int drawableLowerE = 2131230744;

        public static int drawableLowerE0 = 2131231472;

        public static int drawableLowerF = 2131230745;

        public static int drawableLowerF0 = 2131231473;

        public static int drawableLowerG = 2131230746;

        public static int drawableLowerG0 = 2131231474;

        public static int drawableLowerH = 2131230747;

        public static int drawableLowerH0 = 2131231478;

        public static int drawableLowerI = 2131230748;

        public static int drawableLowerI0 = 2131231480;

        public static int drawableLowerJ = 2131230749;

        public static int drawableLowerJ0 = 2131231481;

        public static int drawableLowerK = 2131230750;

        public static int drawableLowerK0 = 2131231482;

        public static int drawableLowerL = 2131230751;

        public static int drawableLowerL0 = 2131231487;

        public static int drawableLowerM = 2131230752;

        public static int drawableLowerM0 = 2131231488;

        public static int drawableLowerN = 2131230753;

        public static int drawableLowerN0 = 2131231504;

        public static int drawableLowerO = 2131230754;

        public static int drawableLowerO0 = 2131231505;

        public static int drawableLowerP = 2131230755;

        public static int drawableLowerQ = 2131230756;

        public static int drawableLowerR = 2131230757;

        public static int drawableLowerS = 2131230758;

        public static int drawableLowerT = 2131230759;

        public static int drawableLowerU = 2131230760;

        public static int drawableLowerV = 2131230761;

        public static int drawableLowerW = 2131230762;

        public static int drawableLowerX = 2131230763;

        public static int drawableLowerY = 2131230764;

        public static int drawableLowerZ = 2131230765;
    }

    /**
     * A single field, kept in its own holder like the other kinds.
     */
    public static final class ViewIds {
        public static int viewId = 2131296326;
    }

    /**
     * layoutB to layoutG are consecutive, from 2131427562 to 2131427567, while layoutA sits apart
     * at 2131427369.
     */
    public static final class LayoutIds {
        public static int layoutG = 2131427567;

        public static int layoutA = 2131427369;

        public static int layoutB = 2131427562;

        public static int layoutC = 2131427563;

        public static int layoutD = 2131427564;

        public static int layoutE = 2131427565;

        public static int layoutF = 2131427566;
    }

    public static final class MipmapIds {
        public static int mipmapA = 2131755305;
    }

    /**
     * stringA to stringE run from 2131821008 to 2131821012, and stringF and stringG follow apart
     * at 2131821372 and 2131821373.
     */
    public static final class StringIds {
        public static int stringC = 2131821010;

        public static int stringA = 2131821008;

        public static int stringB = 2131821009;

        public static int stringD = 2131821011;

        public static int stringE = 2131821012;

        public static int stringF = 2131821372;

        public static int stringG = 2131821373;
    }

    /**
     * When one of these values is used as an index into one of the arrays below, it must be
     * smaller than that array's length. The lengths are 12 for attrsUpperB, 2 for attrsUpperO, 1
     * for attrsLowerG, 7 for attrsLowerI, 5 for attrsLowerA and 10 for attrsLowerQ, so the values
     * 10 and 11 are in range for attrsUpperB only.
     */
    public static final class StyleableIds {
        /**
         * indexUpperA holds 9, the same value as indexUpperL. Applied to the same array, both read
         * the same element.
         */
        public static int indexUpperA = 9;

        /**
         * indexUpperD through indexUpperN count from 1 to 11 in letter order. indexUpperC and
         * indexUpperP, declared further down, hold 0.
         */
        public static int indexUpperD = 1;

        public static int indexUpperE = 2;

        public static int indexUpperF = 3;

        public static int indexUpperG = 4;

        public static int indexUpperH = 5;

        public static int indexUpperI = 6;

        public static int indexUpperJ = 7;

        public static int indexUpperK = 8;

        public static int indexUpperL = 9;

        public static int indexUpperM = 10;

        public static int indexUpperN = 11;

        /**
         * indexLowerS to indexLowerZ count from 1 to 8, indexLowerC to indexLowerF from 1 to 4,
         * and indexLowerK to indexLowerP from 1 to 6. indexLowerB, indexLowerH, indexLowerJ and
         * indexLowerR hold 0, and indexLowerQ holds 1.
         */
        public static int indexLowerS = 1;

        public static int indexLowerT = 2;

        public static int indexLowerU = 3;

        public static int indexLowerV = 4;

        public static int indexLowerW = 5;

        public static int indexLowerX = 6;

        public static int indexLowerY = 7;

        public static int indexLowerZ = 8;

        public static int indexLowerC = 1;

        public static int indexLowerD = 2;

        public static int indexLowerE = 3;

        public static int indexLowerF = 4;

        public static int indexLowerK = 1;

        public static int indexLowerL = 2;

        public static int indexLowerM = 3;

        public static int indexLowerN = 4;

        public static int indexLowerO = 5;

        public static int indexLowerP = 6;

        public static int indexUpperC = 0;

        public static int indexUpperP = 0;

        public static int indexLowerR = 0;

        public static int indexLowerH = 0;

        public static int indexLowerB = 0;

        public static int indexLowerQ = 1;

        public static int indexLowerJ = 0;

        /**
         * Each array lists its values in ascending numeric order. Inserting an entry shifts every
         * later element up one position, so any fixed index that pointed past the insertion then
         * reads a different value.
         */
        public static int[] attrsUpperB = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static int[] attrsUpperO = {16843173, 16844052};

        /**
         * attrsLowerG holds only AttrIds.attrC's value, so index 0 is its only position in range.
         */
        public static int[] attrsLowerG = {2130903476};

        /**
         * attrsLowerI has seven elements, at positions 0 to 6, so indexLowerS to indexLowerY fit
         * it and indexLowerZ, at 8, does not.
         */
        public static int[] attrsLowerI = {2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589};

        public static int[] attrsLowerA = {16843173, 16843551, 16844359, 2130903096, 2130903692};

        /**
         * attrsLowerQ has ten elements, at positions 0 to 9. Its last five equal attrD, attrK,
         * attrL, attrM and attrN in that order.
         */
        public static int[] attrsLowerQ = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903581, 2130903590, 2130903591, 2130903592, 2130904377};
    }
}
