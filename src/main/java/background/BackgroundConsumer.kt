package background

/** A component that takes work from the background controller; asked for as a set by type. */
interface BackgroundConsumer
