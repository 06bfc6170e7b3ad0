/*
 * Shows sticker templates from AssetViewModel in a four-column grid and reports picks to a
 * TemplateClickListener in two stages. initView attaches the adapter, observes assetList through
 * submitTemplates, and then asks the view model to load. A tap in StickerAdapter highlights the
 * tile and, through setOnItemClick, reaches selectTemplate. selectTemplate remembers the template
 * and index and sends onTemplateClick with true. When the SureClickNotifier fires, the remembered
 * pick is sent again with false, followed by onClose. The fragment and its adapter each keep their
 * own selectedIndex.
 */
package app.main

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringIds
import app.binding.RecyclerListBinding
import app.core2.BaseBindingFragment
import app.net.DensityUtils
import app.report.AnalyticsTracker
import app.viewmodel.AssetViewModel
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.models.WMTemplate
import picker.adapter.AddressItemListener

class StickerFragment2: BaseBindingFragment<AssetViewModel>() {
    private lateinit var binding: RecyclerListBinding
    private lateinit var adapter: StickerAdapter

    var listener: WatermarkTabFragment.TabActionListener? = null
    var sureClickListener: WatermarkTabFragment.ClickDispatcher? = null

    private val stickerTag = "fullsticker"
    /**
     * Index of the last picked template, -1 until a tile is tapped; it is sent along with
     * selectedTemplate when the confirm callback runs.
     */
    private var selectedIndex: Int = -1
    /**
     * Stays null until the first pick, so the confirm callback does nothing before then.
     */
    private var selectedTemplate: WMTemplate? = null

    companion object Factory {
        /**
         * Both listeners are set on the instance rather than through arguments; sureClickListener
         * gets its callback registered in initView.
         */
        fun create(tabListener: WatermarkTabFragment.TabActionListener?, fragmentSureClick: WatermarkTabFragment.ClickDispatcher): Fragment {
            val fragment = StickerFragment2()
            fragment.listener = tabListener
            fragment.sureClickListener = fragmentSureClick
            return fragment
        }
    }
    override fun initData() {
        // AndroidViewModelFactory with this fragment as owner gives an AssetViewModel scoped to
        // the fragment.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(app),
        )[AssetViewModel::class.java]
    }

    override fun createView(): View {
        binding = RecyclerListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter = StickerAdapter()
        binding.recyclerView.let {
            it.layoutManager = GridLayoutManager(this.requireContext(), 4)
            it.adapter = adapter
        }
        // The observer is registered before loadAssets is called, and item clicks are routed to
        // selectTemplate.
        viewModel?.assetList?.observe(this, ::submitTemplates)
        adapter.setOnItemClickListener(::selectTemplate)
        viewModel?.loadAssets()
        // Confirming sends the current pick with false and then closes; without a prior pick the
        // callback just returns.
        sureClickListener?.addListener(object : WatermarkTabFragment.ClickDispatcher.ClickCallback {
            override fun onClick() {
                selectedTemplate?.let {
                    listener?.onTemplateClick(it, selectedIndex, false)
                    listener?.onClose()
                }
            }
        })
    }

    override fun initListeners() {
    }

    /**
     * Called by the adapter after it has highlighted the tile; item is the WMTemplate at position
     * p, and the pick replaces any earlier one.
     */
    private fun selectTemplate(v: View?, p: Int, item: Any?) {
        selectedTemplate = item as WMTemplate?
        selectedIndex = p
        notifySelection(v, p, selectedTemplate!!)
    }

    private fun notifySelection(v: View?, p: Int, wmTemplate: WMTemplate) {
        listener?.onTemplateClick(wmTemplate,p, true)
    }

    /**
     * An empty list is not submitted, so the grid keeps showing whatever list it already holds.
     */
    private fun submitTemplates(templates: MutableList<WMTemplate>?) {
        if (templates!!.isNotEmpty()) {
            adapter.submitList(templates)
        }
    }

    /**
     * Diffs by equality for both identity and contents, so equal templates count as the same
     * unchanged item.
     */
    inner class StickerAdapter:
        AddressItemListener<WMTemplate, RecyclerView.ViewHolder>(object: DiffUtil.ItemCallback<WMTemplate>(){
            override fun areItemsTheSame(oldItem: WMTemplate, newItem: WMTemplate): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: WMTemplate, newItem: WMTemplate): Boolean {
                return oldItem == newItem
            }
        }) {
        // Adapter-side highlight position, -1 before any tap; it shadows the fragment's field of
        // the same name.
        private var selectedIndex: Int = -1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutView = LayoutInflater.from(parent.context)
                .inflate(StringIds.templateItem, parent, false)


            val layoutParams = layoutView.layoutParams
            // Square tiles are a quarter of the screen width less 3 dp; on a 1080 px screen where
            // dpToPx gives 9, each tile is 270 - 9 = 261 px.
            layoutParams.height =(DensityUtils.getScreenWidth(parent.context) / 4f -
                    DensityUtils.dpToPx(parent.context,3)).toInt()
            layoutParams.width = layoutParams.height
            layoutView.layoutParams = layoutParams

            return StickerViewHolder(layoutView)
        }

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
            val template = (holder as StickerViewHolder)

            // The else branch clears the background because recycled views may still carry an
            // earlier highlight.
            if (selectedIndex == position) {
                template.thumbView.background = ContextCompat.getDrawable(requireContext(), DrawableIds.selectedBackground)
            }else{
                template.thumbView.background = null
            }

            // Each template's thumbnail is read from the app assets at <path>/thumb.webp on every
            // bind.
            val assetManager = MarkApplication.instance.getAssets()
            val inputStream = assetManager.open("${(getItem(position) as WMTemplate).path}/thumb.webp")
            val thumb_drawable = inputStream.use { BitmapDrawable.createFromStream(it, null) } as BitmapDrawable
            val bitmap: Bitmap? = thumb_drawable.bitmap
            template.thumbView.setImageBitmap(bitmap)

            // position here is the one that was bound when this listener was set.
            template.itemView.setOnClickListener {
                AnalyticsTracker.reportWatermarkUse("type_tile", position)
                // Tapping the already selected tile only reports analytics. notifyItemChanged on
                // the old index comes before selectedIndex is updated. The old row is rebound on a
                // later layout, by which point it no longer matches and loses its highlight.
                if (position != selectedIndex) {
                    template.thumbView.background = ContextCompat.getDrawable(requireContext(), DrawableIds.selectedBackground)


                    notifyItemChanged(selectedIndex)
                    onItemClick(template.itemView, position, getItem(position))
                    selectedIndex = position
                }
            }
        }

        // Holds the thumbnail view, found once per inflated tile.
        inner class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val thumbView: AppCompatImageView = view.findViewById(LayoutIds.thumbView)
        }
    }
}
