/*
 * Abstract activity base that sets its screen from a subclass-built view, then runs the subclass
 * hooks in a fixed order during onCreate: initData first, then initViewModel, then initObservers.
 * The view model sits in a private nullable field that subclasses reach through getViewModel and
 * setViewModel. Both system bars use the base_white color resource.
 */
package app.core2

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.base.R
import app.helper.StatusBarHelper
import app.ui.BarColorActivity

abstract class BaseActivity : BarColorActivity() {
    /**
     * 视图模型
     */
    private var viewModel: BaseViewModel? = null


    protected abstract fun getLayoutView(): View


    protected abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 当活动启动时调用 初始化数据 然后 初始化vm
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initData, so subclass data setup can already find views
        // in the layout.
        setContentView(getLayoutView())
        // 函数 允许您执行活动的初始设置。当活动启动时调用，允许您初始化数据。
        initData(savedInstanceState)
        //即通过获取或创建视图模型实例来初始化视图模型。
        initViewModel()
        //可以观察视图模型初始化过程中创建的任何观察对象。
        initObservers()
    }

    override fun getStatusBarColor(): Int {
        return getResources().getColor(R.color.base_white, null)
    }
    override fun getNavigationBarColor(): Int {
        return getResources().getColor(R.color.base_white, null)
    }

    /**
     * Overrides inherit this default argument, so the bare initViewModel() call in onCreate builds
     * a provider scoped to this activity with an application-backed AndroidViewModelFactory,
     * evaluated only at that call after super.onCreate.
     */
    protected abstract fun initViewModel(
//        函数 允许您创建活动的视图模型。默认情况下，它使用当前库中的 ViewModelProvider 来创建视图模型。您可以重写此函数以提供自定义的视图模型创建逻辑。
        viewModelProvider: ViewModelProvider = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(this.application)
        )
    )


    protected abstract fun initObservers()
//    函数 允许您为视图模型设置一个观察者

    /**
     * 获取视图模型
     *
     * @return 视图模型
     */
    protected fun getViewModel(): BaseViewModel? {
        // Returns null until setViewModel has stored a value.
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

    protected fun registerEventBus() {
        StatusBarHelper.register(this);
    }
}
