package listener

/** What a finished task hands to its ResultListener. */
class TaskResult(val value: Any?)
