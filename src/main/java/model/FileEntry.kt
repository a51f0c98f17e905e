package model

/** A file of a crash report with its contents. */
class FileEntry(val contents: ByteArray?, val filename: String?)
