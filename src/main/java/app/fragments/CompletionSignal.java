package app.fragments;

/** Told when a fragment transition has finished (SwitchTask kind 27). */
public interface CompletionSignal {
    /**
     * Signals the end only; it carries no outcome of the transition.
     */
    void complete();
}
