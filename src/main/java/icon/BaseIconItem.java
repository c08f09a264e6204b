package icon;

/**
 * An icon that the category icon pickers show: its name, what it draws (icon()), the key stored
 * with a category, and whether it is the selected one.
 */
public interface BaseIconItem {
    String name();

    String icon();

    String getIconKey();

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * By default reads isSelected(), so Kotlin's selected property gives the same flag.
     */
    default boolean getSelected() {
        return isSelected();
    }
}
