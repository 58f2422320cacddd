/*
 * Holds the list of Films records carried inside a MoviesData value.
 */
package sy.aya.ayaispstream

data class Data(
    val films: List<Films>
)
