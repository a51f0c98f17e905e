package platform

/** A library name and its version. */
class VersionEntry(val name: String, val version: String)
