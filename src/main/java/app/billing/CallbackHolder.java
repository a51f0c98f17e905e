package app.billing;

/**
 * Holds a callback that is cleared once it may no longer be called; SwitchTask kind 21 reads it
 * to hand over a loaded font.
 */
public class CallbackHolder {
    /**
     * Null once cleared; readers must check it before each call.
     */
    public Object callback;
}
