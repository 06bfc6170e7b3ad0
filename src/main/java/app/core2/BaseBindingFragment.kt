/*
 * Abstract fragment base whose content view comes from createView and whose optional view model is
 * added as an observer of the fragment lifecycle. onCreate runs initData and then registers the
 * view model. onCreateView registers it again if set, builds the view and runs initView then
 * initListeners. onDestroyView unregisters it, and the root view consumes the touches it receives.
 */
package app.core2

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenrivo.watermark.MarkApplication

abstract class BaseBindingFragment<VM : BaseViewModel> :
    Fragment(),
    View.OnTouchListener {

    /**
     * 视图模型
     */
    protected var viewModel: VM? = null
    /**
     * Falls back to the MarkApplication.instance singleton when there is no host activity, so it
     * can be read while detached.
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
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 初始化视图
     */
    protected abstract fun initView(view: View, savedInstanceState: Bundle?)

    /**
     * 创建视图
     */
    protected abstract fun createView(): View
    protected abstract fun initListeners()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        if (viewModel != null) {
            lifecycle.addObserver(viewModel!!)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Re-registers after onDestroyView removed the observer, so a view rebuilt on the same
        // fragment instance gets lifecycle callbacks again.
        viewModel?.let { lifecycle.addObserver(it) }
        val contentView: View = createView()
        initView(contentView, savedInstanceState)
        initListeners()
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (viewModel != null) {
            lifecycle.removeObserver(viewModel!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnTouchListener(this)
    }


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true consumes each event reaching the root view, so touches don't pass through
        // to views behind this fragment.
        return true
    }
}
