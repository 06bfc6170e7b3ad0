/*
 * Abstract dialog fragment base that applies a fixed dialog theme, lets the subclass create its
 * view model in initViewModel and observes it on the fragment lifecycle. In onCreateView the hooks
 * run as createContentView, initView, initData, so data setup can rely on views that already
 * exist. The view model is kept in a private nullable field reached through getViewModel and
 * setViewModel. The root view consumes all touches.
 */
package app.core2

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.ads.R
import com.zenrivo.watermark.MarkApplication

abstract class BaseDialogFragment<VM : BaseViewModel> : DialogFragment(), View.OnTouchListener {

    /**
     * 视图模型
     */
    private var viewModel: BaseViewModel? = null

    /**
     * 获取应用
     *
     * @return [Application]
     */
    protected val app: Application
        get() {
//        获取到后台应用
            val hostActivity = activity
            return if (hostActivity == null)
                MarkApplication.instance
            else
                hostActivity.application!!
        }

    /**
     * 获取视图模型
     *
     * @return 视图模型
     */
    protected fun getViewModel(): BaseViewModel? {
        return viewModel
    }

    /**
     * 设置视图模型
     *
     * @param viewModel 视图模型
     */
    protected fun setViewModel(viewModel: BaseViewModel?) {
        this.viewModel = viewModel
    }

    /**
     * 当活动创建时 调用 onCreate 方法。 通过扩展并重写 onCreate 方法，可以在活动首次创建时执行初始化任务，例如设置界面
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog window is created, which happens after onCreate,
        // so the theme set here applies to the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.as_dialog_bg)
        initViewModel()
        // Registers only if a view model has been stored by this point, for example through
        // setViewModel inside initViewModel; otherwise nothing is observed.
        if (viewModel != null) {
            lifecycle.addObserver(viewModel!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView: View = createContentView()
        initView(contentView, savedInstanceState)
        initData()
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (viewModel != null) {
            lifecycle.removeObserver(viewModel!!)
        }
    }

    /**
     * 函数 允许您创建弹出窗口（DialogFragment）的视图模型。
     * 默认情况下，它使用当前库中的 ViewModelProvider 来创建视图模型。您可以重写此函数以提供自定义的视图模型创建逻辑。
     * @param viewModelProvider ViewModelProvider
     */
    protected abstract fun initViewModel(
        viewModelProvider: ViewModelProvider = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(this.app)
        )
    )


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with onTouch returning true, the root view keeps touches from reaching whatever
        // lies behind the dialog content.
        view.setOnTouchListener(this)
    }

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 初始化视图
     */
    protected abstract fun initView(contentView: View, savedInstanceState: Bundle?)

    protected abstract fun createContentView(): View

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
