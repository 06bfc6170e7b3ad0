/*
 * Shows a centred, non-cancellable dialog with a progress bar and a prefixed "n/max" message.
 * binding is only assigned in onCreate, so updateProgress must not run before the dialog has been
 * shown.
 */
package ui.nativead

import app.binding.LoadingBinding
import app.ads.DimenIds
import app.ads.StringRes

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity

import androidx.core.content.ContextCompat

/**
 * 加载进度对话框
 */
class LoadingDialog2(context: Context) : AlertDialog(context) {

    lateinit var binding: LoadingBinding

    /**
     * 更新加载进度
     * @param progress 当前进度
     * @param max 最大进度值
     */
    fun updateProgress(progress: Int, max: Int) {
        // max is set first because ProgressBar clamps progress to the current max. For example,
        // progress 3 with max 10 shows the prefix followed by 3/10.
        binding.progressIndicator.max = max
        binding.progressIndicator.setProgress(progress, true)
        binding.messageText.text = context.getString(StringRes.progressPrefix) + progress +
                "/" + max
    }

    /**
     * 关闭对话框
     */
    override fun dismiss() {
        super.dismiss()
    }

    /**
     * 对话框初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit and first assigned here; any earlier access throws
        // UninitializedPropertyAccessException.
        binding = LoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 设置对话框样式
        window?.apply {
            setGravity(Gravity.CENTER)             // 居中显示
            setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(context, DimenIds.dialogBackground)
                )
            )
        }
        // 禁用外部点击关闭
        setCancelable(false)
        // With both flags off, neither back nor an outside tap closes the dialog; only dismiss
        // does.
        setCanceledOnTouchOutside(false)
    }
}
