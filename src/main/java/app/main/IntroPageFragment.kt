/*
 * Shows one page of a three-step tutorial. The factory stores the page index in the arguments, and
 * initView reads it back to fill the icon, title and subtitle from three parallel lists at that
 * index.
 */
package app.main

import app.binding.IntroPageBinding
import android.os.Bundle
import android.view.View
import com.zenrivo.watermark.MarkApplication
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import com.zenrivo.watermark.R

class IntroPageFragment : BaseBindingFragment<BaseViewModel>() {
    lateinit var binding: IntroPageBinding

    /**
     * Stays -1 when no arguments were set, and then the list lookups in initView throw.
     */
    private var currentPage = -1

    override fun createView(): View {
        binding = IntroPageBinding.inflate(layoutInflater)
        return binding.root
    }

    companion object IntroPageFactory {
        fun newInstance(index: Int): IntroPageFragment {
            return IntroPageFragment().apply {
                arguments = Bundle().apply {
                    // initView reads this same key, so both must match; the valid indexes are 0 to
                    // 2.
                    putInt("pageidex", index)
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            currentPage = it.getInt("pageidex")
        }
        binding.icon.setImageResource(icons[currentPage])
        binding.text.setText(titles[currentPage])
        binding.subtitle.setText(descriptions[currentPage])
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    private val icons = listOf(
        R.drawable.mm_tutorial_1,
        R.drawable.mm_tutorial_2,
        R.drawable.mm_tutorial_3
    )

    /**
     * These strings are resolved once, when the fragment is constructed, through the application
     * instance. Entries of titles and descriptions line up with icons by position.
     */
    private val titles =
        listOf(
            MarkApplication.instance.getString(R.string.tutorial_1_title),
            MarkApplication.instance.getString(R.string.tutorial_2_title),
            MarkApplication.instance.getString(R.string.tutorial_3_title)
        )

    private val descriptions = listOf(
        MarkApplication.instance.getString(R.string.tutorial_1_description),
        MarkApplication.instance.getString(R.string.tutorial_2_description),
        MarkApplication.instance.getString(R.string.tutorial_3_description)
    )
}
