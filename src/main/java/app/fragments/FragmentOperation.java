package app.fragments;

/** A fragment operation whose transition SwitchTask kind 27 reports as completed. */
public interface FragmentOperation {
}
