// Stand-in for emoji2's MetadataRepo (a font's typeface with its emoji metadata), named n_2 in
// BackgroundTask; androidx.emoji2 is not on this build's classpath.
package com.google.firebase.messaging

import android.graphics.Typeface

class n_2(val typeface: Typeface, val metadataList: Any)
