package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The level graph handed to the page with each recording (JOB_END): 100 points, 0..100. */
class GraphDataTest {
    @Test
    fun eachPointIsThePeakOfItsHundredthScaledTo100() {
        val samples = ShortArray(1000)                  // 10 samples a point
        samples[5] = Short.MIN_VALUE
        // Point 1 peaks at 16384, half of full scale, giving 50; point 2 is all zeros.
        samples[15] = -100; samples[19] = 16384
        samples[999] = 328
        val graph = graph_data(samples)
        assertEquals(100, graph.size)
        assertEquals(listOf(100, 50, 0), graph.take(3))
        // 328 of 32768 is just over 1 percent, giving 1.
        assertEquals(1, graph[99])

        // Fewer samples than points: each sample still lands in exactly one point.
        val short = graph_data(shortArrayOf(32767, -32768, 0))
        assertEquals(100, short.size)
        // 32767 truncates to 99, and -32768 gives 100; the sum of 199 leaves every other point at
        // 0.
        assertEquals(listOf(99, 100), listOf(short[33], short[66]))
        assertEquals(199, short.sum())
    }
}
