package persistence

/** A step run by the event store on a database or a cursor; its result is handed back. */
interface StoreFunction {
    /**
     * o is a SQLiteDatabase or a Cursor; implementations cast it.
     */
    fun apply(o: Any?): Any?
}
