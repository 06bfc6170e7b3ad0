package app.ads

/**
 * In-app defaults of the remote ad settings; a key left out reads as empty, 0 or false.
 */
object AdConfigDefaults {
    val defaults: Map<String, Any> = mapOf()
}
