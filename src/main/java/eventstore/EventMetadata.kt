package eventstore

/** One metadata row of a stored event; equal name and value pairs are equal. */
data class EventMetadata(val name: String, val value: String)
