package ellelin;

import icon.BaseIconItem;

/**
 * One emoji of the ElleLin table: its category, name and code, the code points in hexadecimal
 * joined by "-" (e.g. "1F336-FE0F"); icon() gives the glyph those code points spell.
 */
public class EmojiItem implements BaseIconItem {
    private final String category;
    private final String name;
    private final String code;
    /**
     * Only the selection changes; category, name and code are fixed at construction.
     */
    private boolean selected;

    public EmojiItem(String category, String name, String code) {
        this.category = category;
        this.name = name;
        this.code = code;
    }

    public String getCategory() { return category; }

    public String getName() { return name; }

    public String getCode() { return code; }

    @Override public String name() { return name; }

    /** Every part of the code is one code point in base 16; all of them together make the glyph. */
    @Override public String icon() {
        StringBuilder glyph = new StringBuilder();
        // "1F336-FE0F" splits into 0x1F336 and 0xFE0F; the first is beyond 0xFFFF and becomes a
        // surrogate pair, so the glyph is three chars long.
        for (String part : code.split("-")) {
            // A part that is not hexadecimal throws NumberFormatException.
            glyph.appendCodePoint(Integer.parseInt(part, 16));
        }
        return glyph.toString();
    }

    /** The emoji's icon id, with CategoryIconType.EMOJI_ICON's value as the scheme: "emojiicon://1F950". */
    public String getImageUrl() { return "emojiicon://" + code; }

    /** The emoji's glyph is what a category stores as its icon. */
    @Override public String getIconKey() { return icon(); }

    @Override public boolean isSelected() { return selected; }

    @Override public void setSelected(boolean selected) { this.selected = selected; }
}
