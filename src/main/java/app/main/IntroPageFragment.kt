package app.main

import app.binding.IntroPageBinding
import android.os.Bundle
import android.view.View
import com.zenrivo.watermark.MarkApplication
import app.base.BaseBindingFragment
import app.base.BaseViewModel

class IntroPageFragment : BaseBindingFragment<BaseViewModel>() {
    lateinit var binding: IntroPageBinding

    private var currentPage = -1

    override fun createView(): View {
        binding = IntroPageBinding.inflate(layoutInflater)
        return binding.root
    }

    companion object IntroPageFactory {
        fun newInstance(index: Int): IntroPageFragment {
            return IntroPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("pageidex", index)
                }
            }
        }
    }

    override fun bindViews(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            currentPage = it.getInt("pageidex")
        }
        binding.icon.setImageResource(icons[currentPage])
        binding.title.setText(titles[currentPage])
        binding.description.setText(descriptions[currentPage])
    }

    override fun initViews() {
    }

    override fun initViewModel() {
    }

    private val icons = listOf(
        R.drawable.mm_tutorial_1,
        R.drawable.mm_tutorial_2,
        R.drawable.mm_tutorial_3
    )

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
