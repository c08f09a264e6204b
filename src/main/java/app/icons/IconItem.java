package app.icons;

import icon.BaseIconItem;

/**
 * One built-in linear icon of IconCategories: a label and the koi_* key of its drawable.
 */
public class IconItem implements BaseIconItem {
    private final String label;
    private final String iconKey;
    /**
     * Selection is a plain mutable field on the instance, so lists that share one IconItem also
     * share its ticked state.
     */
    private boolean selected;

    public IconItem(String label, String iconKey) {
        this.label = label;
        this.iconKey = iconKey;
    }

    public String getName() { return label; }

    /**
     * name() and getName() both return the label; icon() and getIconKey() both return the key.
     */
    @Override public String name() { return label; }

    @Override public String icon() { return iconKey; }

    @Override public String getIconKey() { return iconKey; }

    @Override public boolean isSelected() { return selected; }

    @Override public void setSelected(boolean selected) { this.selected = selected; }
}
