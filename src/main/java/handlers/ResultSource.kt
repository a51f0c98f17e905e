package handlers

/** What a result is read from. */
interface ResultSource
