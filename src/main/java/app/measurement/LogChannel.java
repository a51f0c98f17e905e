package app.measurement;

import logging.Logger2;

/** One level of the measurement log; every message goes to the app's one logger. */
public class LogChannel {

    /**
     * Channels carry no level, so all five levels of Logger write the same way.
     */
    public void log(String message) {
        Logger2.log(new Object[0], message);
    }

    public void logValue(Object value, String message) {
        Logger2.log(new Object[] {value}, message);
    }

    public void logValues(Object first, Object second, String message) {
        Logger2.log(new Object[] {first, second}, message);
    }
}
