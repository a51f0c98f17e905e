package eventstore

/** A step of the event store run on a value (the database, a cursor), with its result. */
interface DatabaseFunction<T, U> {
    /**
     * U is unbounded, so a step may return null as its result.
     */
    fun apply(database: T): U
}
