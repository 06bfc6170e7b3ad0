package views

/**
 * Told when the user leaves an empty list.
 */
interface EmptyStateListener {
    fun onExit()
}
