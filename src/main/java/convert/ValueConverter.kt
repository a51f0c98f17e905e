package convert

/** Turns a value into its encoded form. */
interface ValueConverter {
    /**
     * May return null; callers must handle a value with no encoded form.
     */
    fun convert(value: Any): Any?
}
