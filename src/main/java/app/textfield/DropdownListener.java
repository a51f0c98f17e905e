package app.textfield;

/** A listener of a dropdown text field; owner is its DropdownEndIcon. */
public class DropdownListener {
    /**
     * The owner is typed Object; cast it to DropdownEndIcon before use.
     */
    public final Object owner;

    public DropdownListener(Object owner) {
        this.owner = owner;
    }
}
