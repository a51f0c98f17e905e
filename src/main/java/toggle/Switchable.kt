package toggle

/** Something that can be switched on and off; BackgroundTask kind 1 switches it off. */
fun interface Switchable {
    /**
     * fun interface: a lambda taking the new state implements it.
     */
    fun setActive(active: Boolean)
}
