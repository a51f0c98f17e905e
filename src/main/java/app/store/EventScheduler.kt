package app.store

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler

/** Stores each event and schedules its upload. */
class EventScheduler(val eventStore: Any?, val workScheduler: WorkScheduler)
