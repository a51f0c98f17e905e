package app.measurement;

/** The screen on show: its id, name and class name. */
public class ScreenInfo {
    /**
     * All fields are final and set only in the constructor.
     */
    public final long id;
    public final String name;
    public final String className;

    public ScreenInfo(long id, String name, String className) {
        this.id = id;
        this.name = name;
        this.className = className;
    }
}
