// Stand-in for a Google measurement internal under a made-up name (play-services-measurement's
// flags object handed out by d3_2); the app's code only reads it.
package com.google.android.gms.internal.measurement;

public class e3 {
}
