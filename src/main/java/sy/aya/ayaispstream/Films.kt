/*
 * Immutable record holding a film_id, three groups of film, thumb and desc strings, and a separate
 * desc string.
 */
package sy.aya.ayaispstream

data class Films(
    val film_id: String,
    val first_film: String,
    val first_thumb: String,
    val first_desc: String,
    val second_film: String,
    val second_thumb: String,
    val second_desc: String,
    val third_film: String,
    val third_thumb: String,
    val third_desc: String,
    val desc: String
)
