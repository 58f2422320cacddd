/*
 * Wraps a single Data value, which holds the Films list.
 */
package sy.aya.ayaispstream

data class MoviesData(
    val data: Data
)
