package picker.adapter

/** Told when a tap in the picture grid goes past the selection cap. */
interface PickSourceListener {
    fun onSelectionLimit()
}
