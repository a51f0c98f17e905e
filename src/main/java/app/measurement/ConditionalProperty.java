package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

/** A user property set on a condition; a null value clears it. */
public class ConditionalProperty {
    public final String appId;
    /**
     * Starts null, which leaves the property cleared until a value is set.
     */
    public final AtomicReference<Object> valueHolder = new AtomicReference<>();

    public ConditionalProperty(String appId) {
        this.appId = appId;
    }
}
