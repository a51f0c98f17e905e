package json

/** A map as one JSON object. */
object MapSerializer {
    /**
     * An empty map gives {}; keys are written as their string form.
     */
    fun serialize(map: Map<*, *>): String = JsonMapper.base.toJson(map)
}
