package app.consumers;

/** Takes one value; SwitchTask kind 22 hands it its target. */
public interface ValueConsumer {
    /**
     * The value is untyped; implementations cast it to what they expect.
     */
    void accept(Object value);
}
