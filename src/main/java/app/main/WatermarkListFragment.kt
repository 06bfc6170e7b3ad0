/*
 * Shows watermark templates in a grid of square cells and reports a tapped template to the
 * listener passed in by the factory. initData creates the TemplateViewModel. initListeners then
 * asks it to load templates, wires the adapter and observes the templates LiveData, whose updates
 * go to onTemplatesChanged. That method either submits the list to TemplateAdapter or shows a
 * shared EmptyStateView inside root. The adapter picks a thumbnail source for each template type,
 * and taps go through onTemplateClick to TabActionListener.onTemplateSelected.
 */
package app.main

import picker.adapter.AddressItemListener
import app.common.ImageLoader
import views.EmptyStateView
import app.net.DensityUtils
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.TemplateViewModel
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.dao.AddressTimeDataProvider
import com.calvora.libs.canvaseditor.models.WMTemplate
import app.core2.BaseFragment
import com.zenrivo.watermark.R

class WatermarkListFragment : BaseFragment<TemplateViewModel>() {

    var listener: WatermarkTabFragment.TabActionListener? = null
    /**
     * Read when the grid is built and when each cell is sized, so it must be set before the view
     * is created; the factory does this.
     */
    var columnCount = 4
    val type_address = 2
    private val type_1 = 1
    private val type_3 = 3

    override fun getLayoutId(): Int = R.layout.mm_watermark_tab_item

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        waterMarkList = view?.findViewById<RecyclerView>(R.id.mm_waterMarkList)!!
        root = view!!.findViewById(R.id.root)
    }

    /**
     * Uses the viewModel created in initData. While that is null, the safe calls skip both loading
     * and observing, and the grid stays empty.
     */
    override fun initListeners() {
        viewModel?.loadTemplates(viewLifecycleOwner)
        adapter = TemplateAdapter()
        val layoutManager = GridLayoutManager(context, columnCount)
        waterMarkList.layoutManager = layoutManager
        waterMarkList.adapter = adapter
        viewModel?.templates?.observe(this, this::onTemplatesChanged)
        adapter.setOnItemClickListener(listener = { v, position, item ->
            onTemplateClick(v, position, (item as WMTemplate))
        })
    }


    inner class TemplateAdapter() : AddressItemListener<WMTemplate, TemplateAdapter.TemplateViewHolder>(
        object : DiffUtil.ItemCallback<WMTemplate>() {
            override fun areItemsTheSame(oldItem: WMTemplate, newItem: WMTemplate): Boolean {
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: WMTemplate, newItem: WMTemplate): Boolean {
                return oldItem == newItem
            }
        }
    ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.mm_watermark_item, parent, false)
            val layoutParams = view.layoutParams
            // Square cells: a quarter of the screen width, or a third with three columns
            var itemWidth = DensityUtils.getScreenWidth(parent.context) / 4f - DensityUtils.dpToPx(
                parent.context,
                3
            )
            if (columnCount == 3) {
                itemWidth =
                    DensityUtils.getScreenWidth(parent.context) / 3f - DensityUtils.dpToPx(parent.context, 3)
            }
            layoutParams.height = itemWidth.toInt()
            layoutParams.width = itemWidth.toInt()
            view.layoutParams = layoutParams
            return TemplateViewHolder(view)
        }

       // Chooses the thumbnail by type. Type 2 loads an address preview from assets. Types 0, 1
       // and 3 decode path/thumb.webp from assets over a tinted background. Type 4 goes through
       // ImageLoader, and any other type sets nothing on the image view.
       override fun bindItem(holder: TemplateViewHolder, position: Int) {
            if ((getItem(position)).type == type_address) {
                val assets = MarkApplication.instance.assets
                // The template id is an index into the address template list
                val templateIndex = (getItem(position).templateId)?.toInt()
                if (templateIndex != null) {
                    // The asset name comes from the address template list entry at templateIndex,
                    // and an index outside that list throws.
                    val input = assets
                        .open("addressModelthumb/" + AddressTimeDataProvider.getAddressTimeList()[templateIndex].demoBg)
                    holder.imageView.setImageBitmap(
                        (input.use { Drawable.createFromStream(it, null) }!! as BitmapDrawable).bitmap
                    )
                }
            } else if ((getItem(position)).type == 0 || (getItem(position)).type == 1 || (getItem(
                    position
                )).type == type_3
            ) {
                holder.imageView.setBackgroundColor(
                    ContextCompat.getColor(
                        MarkApplication.instance,
                        com.elvalia.croppylib.R.color.colorCropAlpha
                    )
                )

                holder.imageView.setImageBitmap(
                    (MarkApplication.instance.assets
                        .open((getItem(position)).path + "/thumb.webp").use { Drawable.createFromStream(it, null) }!! as BitmapDrawable).bitmap
                )
            } else if ((getItem(position)).type == 4) {
                ImageLoader.load(holder.imageView, (getItem(position)).path)
            }
        }

        inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: AppCompatImageView = itemView.findViewById(R.id.mark_item)
            private val textView: AppCompatTextView? = itemView.findViewById(R.id.markname)
        }
    }

    /**
     * An empty list is not submitted, so the adapter keeps its previous items and the empty view
     * is added to root.
     */
    private fun onTemplatesChanged(templates: List<WMTemplate>) {
        if (templates.isEmpty()) {
            // The empty view is built once and reused for later empty updates.
            if (emptyView == null) {
                emptyView = EmptyStateView(requireContext(), null)
            }
            emptyView?.setContent(getString(R.string.match_resault))
            emptyView?.setContentTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorBlockText
                )
            )
            emptyView?.setJumptext("")
            // A view can have only one parent, so it is detached before being added again;
            // otherwise addView throws.
            if (emptyView?.parent != null) {
                (emptyView?.parent as ViewGroup).removeView(emptyView)
            }
            root.addView(emptyView)

        } else {
            // toList gives the adapter a new list object rather than the one the LiveData holds.
            adapter.submitList(templates.toList())
            if (emptyView != null) {
                root.removeView(emptyView)
            }
        }
    }

    private fun onTemplateClick(v: View, position: Int, item: WMTemplate) {
        listener?.onTemplateSelected(item, position)
    }

    lateinit var waterMarkList: RecyclerView
    lateinit var adapter: TemplateAdapter
    lateinit var root: ConstraintLayout
    private var emptyView: EmptyStateView? = null

    override fun initData() {
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory
                (app)
        )[TemplateViewModel::class.java]
    }


    companion object ListFragmentFactory {
        /**
         * Sets listener and columnCount as plain fields on the new instance rather than through
         * arguments.
         */
        fun create(
            listener: WatermarkTabFragment.TabActionListener?,
            columnCount: Int
        ): WatermarkListFragment {
            val fragment = WatermarkListFragment()
            fragment.listener = listener
            fragment.columnCount = columnCount
            return fragment
        }
    }
}
