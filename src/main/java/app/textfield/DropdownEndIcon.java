package app.textfield;

/**
 * The end icon of a dropdown text field; SwitchTask kind 28 shows whether the popup is open.
 */
public abstract class DropdownEndIcon {
    /**
     * This holds the last known popup state; updateExpanded receives the new one.
     */
    public boolean expanded;

    public abstract void updateExpanded(boolean expanded);
}
