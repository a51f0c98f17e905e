package model

/** A thread of a crash report with its frames. */
class ThreadInfo(val name: String?, val importance: Int?, val frames: FrameList?)
