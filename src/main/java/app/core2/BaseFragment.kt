/*
 * Abstract fragment base that inflates its layout from getLayoutId and attaches an optional view
 * model to the fragment lifecycle as an observer. onCreate runs initData before registering, so a
 * model assigned to viewModel in initData gets observed. onCreateView runs initView then
 * initListeners, and onDestroyView removes the observer.
 */
package app.core2

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenrivo.watermark.MarkApplication

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    /**
     * 视图模型
     */
    protected var viewModel: VM? = null

    /**
     * 获取应用
     *
     * @return [Application]
     */
    protected val app: Application
        get() {
//        获取到后台应用
            val hostActivity = activity
            // With no host activity, MarkApplication.instance is returned instead.
            return if (hostActivity == null)
                MarkApplication.instance
            else
                hostActivity.application!!
        }



    protected abstract fun initListeners()
    //资源id  由具体子类自己设置。
    protected abstract fun getLayoutId(): Int
    protected abstract fun initView(view: View?, savedInstanceState: Bundle?)
    protected abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        if (viewModel != null) {
            lifecycle.addObserver(viewModel!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is passed only so the root's layout params resolve.
        val contentView: View = inflater.inflate(getLayoutId(), container, false)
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

    override fun onResume() {
        super.onResume()

    }
}
