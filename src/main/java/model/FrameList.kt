package model

/** The stack frames of a crash report's thread, in order. */
class FrameList(frames: List<Any?>) : List<Any?> by frames
