package androidx.databinding;

/**
 * The component interface that the data binding compiler normally generates for the app; the
 * layouts use no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
