package settings

/** The crash-reporting settings in force when an exception is handled. */
interface CrashSettingsSource
