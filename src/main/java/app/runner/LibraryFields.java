package app.runner;

import java.lang.reflect.Field;

/**
 * Reads a field that a served library keeps package-private (WorkManager's
 * ConstraintTrackingWorker and ConstraintTracker, Material's SwipeDismissBehavior), by its name in
 * the library's source; SwitchTask's branches for those libraries read them.
 */
public final class LibraryFields {

    private LibraryFields() {
    }

    public static Object read(Object owner, String name) {
        // Walking up from the runtime class finds fields declared in superclasses. The nearest
        // declaration wins over a same-named one higher up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                // Access errors become unchecked. A name found in no class ends in the exception
                // below.
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No field " + name + " in " + owner.getClass().getName());
    }
}
