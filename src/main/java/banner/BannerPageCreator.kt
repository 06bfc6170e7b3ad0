package banner

import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.zenrivo.watermark.R
import com.zhpan.bannerview.BannerViewPager

/** Makes the paywall banner's pages: each item's text in its style. */
class BannerPageCreator : BannerViewPager.BaseBannerAdapter<BannerItem>() {

    override fun getLayoutId(viewType: Int) = R.layout.item_banner_page

    override fun bindData(page: View, data: BannerItem, position: Int, pageSize: Int) {
        val text = page as TextView
        TextViewCompat.setTextAppearance(text, data.style)
        text.setText(data.text)
    }
}
