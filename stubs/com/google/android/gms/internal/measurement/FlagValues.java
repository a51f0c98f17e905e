// Stand-in for a Google measurement internal (play-services-measurement's
// flags object handed out by FlagsHolder); the app's code only reads it.
package com.google.android.gms.internal.measurement;

public class FlagValues {
}
