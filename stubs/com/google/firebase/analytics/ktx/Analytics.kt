// Stand-in for firebase-analytics-ktx (not served by Maven Central): Firebase.analytics is
// FirebaseAnalytics.getInstance of the default app's context.
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
