package widget

import android.view.View
import android.view.ViewStub
import com.zenrivo.watermark.R

/**
 * The cover of a screen that loads its content: a spinner while loading, a message with a retry button
 * when it failed, and nothing once it succeeded. [root] is the cover (its loading and failed stubs inside).
 */
class LoadingView2(private val root: View, private val retry: () -> Unit) {

    private val loadingStub: ViewStub? = root.findViewById(R.id.first_stub)
    private val failedStub: ViewStub? = root.findViewById(R.id.second_stub)
    private var loadingView: View? = null
    private var failedView: View? = null

    fun show() {
        root.visibility = View.VISIBLE
        failedView?.visibility = View.GONE
        loadingView = (loadingView ?: loadingStub?.inflate())?.apply { visibility = View.VISIBLE }
    }

    fun hide(success: Boolean) {
        loadingView?.visibility = View.GONE
        if (success) {
            root.visibility = View.GONE
            return
        }
        root.visibility = View.VISIBLE
        failedView = (failedView ?: failedStub?.inflate()?.also { view ->
            view.findViewById<View>(R.id.retry)?.setOnClickListener { retry() }
        })?.apply { visibility = View.VISIBLE }
    }
}
