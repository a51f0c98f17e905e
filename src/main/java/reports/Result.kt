package reports

/** A result handed to a [tasks.ResultCallback]. */
interface Result
