package model

/** A loaded binary of a crash report; uuid is optional. */
class BinaryImage(val baseAddress: Long?, val size: Long?, val name: String?, val uuid: String?)
