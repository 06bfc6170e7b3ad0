package app.viewmodel

/**
 * The bottom edit panel's actions: BottomEditViewModel lists them, BottomEditFragment handles
 * them.
 */
object EditAction {
    fun colorTag() = 1
    fun alphaTag() = 2
    fun copyTag() = 3
    fun textEditTag() = 4
    fun textStyleTag() = 5
    fun textStrokeTag() = 6
    fun shadowTag() = 7
    fun fontTag() = 8
    fun stickerTextTag() = 9
    fun flipTag() = 10
}
