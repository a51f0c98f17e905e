package app.util

import kotlin.math.abs

/**
 * The learner's recording as a 100-point level graph for the page: the recording is cut into 100
 * equal parts and each point is the loudest sample of its part, scaled to 0..100.
 */
fun graph_data(samples: ShortArray): IntArray {
    val graph = IntArray(100)
    for (i in graph.indices) {
        // Long math prevents overflow. E.g. 250 samples give parts of 2 or 3 samples, and with
        // under 100 samples some points stay 0.
        val from = (i.toLong() * samples.size / 100).toInt()
        val to = ((i + 1).toLong() * samples.size / 100).toInt()
        var peak = 0
        for (j in from until to) {
            peak = maxOf(peak, abs(samples[j].toInt()))
        }
        // A sample of 32767 maps to 99, and -32768 maps to 100.
        graph[i] = peak * 100 / 32768
    }
    return graph
}
