package platform

/** The library versions declared as components and those registered at run time. */
class VersionInfo(val entries: Set<VersionEntry>, val registry: VersionRegistry?)
