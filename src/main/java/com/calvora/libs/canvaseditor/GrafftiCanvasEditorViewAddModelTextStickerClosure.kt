package com.calvora.libs.canvaseditor

import com.calvora.libs.canvaseditor.models.WMTemplate
import kotlinx.coroutines.CoroutineScope

// Stamps the template with the current time and stores it in the editor's database.
internal class GrafftiCanvasEditorViewAddModelTextStickerClosure(
  private val templateItem: WMTemplate,
  private val grafftiCanvasEditorView: GrafftiCanvasEditorView
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    templateItem.lastUsedTime = "${System.currentTimeMillis()}"

    grafftiCanvasEditorView.dataBase.insert(
      templateItem
    )
  }
}
