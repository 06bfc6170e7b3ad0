/*
 * Abstract activity base that inflates the layout resource id from getLayoutId. In onCreate it
 * runs initViewModel, then initData, then initObservers, so data setup can already use a view
 * model stored through setViewModel. Both system bars take the base_white color resource, and
 * registerEventBus and unregisterEventBus pass this activity to StatusBarHelper's register and
 * unregister.
 */
package app.core2

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.base.R
import app.helper.StatusBarHelper
import app.ui.BarColorActivity

abstract class BaseEditActivity : BarColorActivity() {
    /**
     * 视图模型
     */
    private var viewModel: BaseViewModel? = null

    /**
     * 布局视图id
     *
     * @return [Int]
     */
    protected abstract fun getLayoutId(): Int
    protected abstract fun initData(savedInstanceState: Bundle?)

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The default provider argument is evaluated at this call, after setContentView, and is
        // scoped to this activity with an application-backed AndroidViewModelFactory.
        initViewModel()
        initData(savedInstanceState)
        initObservers()
    }


    override fun getStatusBarColor(): Int {
        return getResources().getColor(R.color.base_white, null)
    }
    override fun getNavigationBarColor(): Int {
        return getResources().getColor(R.color.base_white, null)
    }



    protected abstract fun initViewModel(
        viewModelProvider: ViewModelProvider = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(this.application)
        )
    )

    /**
     * 函数 允许您为视图模型设置一个观察者
     */
    protected abstract fun initObservers()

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

    protected fun registerEventBus() {
        StatusBarHelper.register(this);
    }

    protected fun unregisterEventBus() {
        // Counterpart of registerEventBus for the same activity instance.
        StatusBarHelper.unregister(this);

    }

    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        return super.moveTaskToBack(nonRoot)
    }
}
