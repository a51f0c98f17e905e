package com.allelor.stt.unity;

/**
 * Receives the engine's events in the Unity plug-in: the message header (what, arg1, arg2) as
 * Gson text, and the event's object as Gson text (empty when it carries none, null on failure).
 */
public interface AllelorEventListener {
    /**
     * Check objString for null before parsing it; empty means no object.
     */
    void onMessage(String strMSG, String objString);
}
