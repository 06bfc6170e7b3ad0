/*
 * Shows one kind of watermark entry in a grid whose column count is set at creation. That kind
 * decides both how tiles are drawn and what a tap does. create stores the kind in the arguments.
 * initListeners reads it, builds WatermarkAdapter with it, and observes the LiveData that
 * loadTemplates returns for that kind. Taps reach onTemplateClick, which either forwards the
 * template to the TemplateClickListener or, for the gallery kind, opens an image chooser. initView
 * must run before initListeners, since initListeners uses the RecyclerView that initView finds.
 */
package app.main

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringIds
import app.core2.BaseFragment
import app.net.DensityUtils
import app.report.AnalyticsTracker
import app.viewmodel.WatermarkViewModel
import com.zenrivo.watermark.MarkApplication
import com.elvalia.croppylib.R
import com.calvora.libs.canvaseditor.models.WMTemplate
import picker.adapter.AddressItemListener

class WatermarkListFragment2(private val layoutId: Int = StringIds.defaultLayout): BaseFragment<WatermarkViewModel>() {
    override fun getLayoutId(): Int = layoutId
    private var type: Int = -1
    var spanCount: Int = 4
    var listener: WatermarkTabFragment.TabActionListener? = null
    lateinit var waterMarkList: RecyclerView
    lateinit var adapter: WatermarkAdapter

    // Companion object functions
    companion object WatermarkFactory {
        /**
         * The public getters do not follow the private names: typeNone is 3, typeTemplate is 1,
         * typeGallery is 2, typeOther is 4 and typeDefault is 0. Every branch in this file
         * compares against the getters.
         */
        private var TYPE_UNSET: Int = 3
        private var TYPE_NONE: Int = 1
        val typeNone get() = TYPE_UNSET

        private var TYPE_OTHER: Int = 4
        private var TYPE_TEMPLATE: Int = 2
        val typeTemplate get() = TYPE_NONE
        val typeOther get() = TYPE_OTHER

        private var defaultType: Int = 0
        val typeGallery get() = TYPE_TEMPLATE
        val typeDefault get() = defaultType

        private var KEY_ARGS_TYPE: String = "key_args_type"
        val argsKey get() = KEY_ARGS_TYPE

        /**
         * Only type goes into the arguments bundle; listener and spanCount are assigned directly
         * on the new instance.
         */
        fun create(type: Int, tabListener: WatermarkTabFragment.TabActionListener?, spanCount: Int): WatermarkListFragment2 {
            val bundle = Bundle()
            bundle.putInt(argsKey, type)
            return WatermarkListFragment2().apply {
                arguments = bundle
                listener = tabListener
                this.spanCount = spanCount
            }
        }
    }

    // Lifecycle methods
    override fun initData() {
        // AndroidViewModelFactory with this fragment as owner gives a WatermarkViewModel scoped to
        // the fragment.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(app),
        )[WatermarkViewModel::class.java]
    }

    override fun initListeners() {
        // Reads the kind written by create; with no arguments the !! throws.
        type = arguments?.getInt(KEY_ARGS_TYPE)!!
        adapter = WatermarkAdapter(type)
        waterMarkList.let {
            // Tiles are sized for three columns only when spanCount is 3, and otherwise for four.
            it.layoutManager =  (GridLayoutManager(this.context, spanCount))
            it.adapter = (adapter)
        }

        // loadTemplates returns the LiveData for this kind, which submitTemplates observes for the
        // fragment's lifetime.
        viewModel?.loadTemplates(type, context?.assets!!)
            ?.observe(this, ::submitTemplates)
        adapter.setOnItemClickListener(::onTemplateClick)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        waterMarkList = view?.findViewById<RecyclerView>(LayoutIds.recyclerView)!!
    }

    // Helper methods
    private fun submitTemplates(it: MutableList<WMTemplate>?) {
        adapter.submitList(it)
    }

    /**
     * typeTemplate (1), typeDefault (0) and typeOther (4) forward the tapped template and its
     * position, and typeOther also logs analytics. typeGallery (2) ignores the item and opens an
     * image chooser from the activity with request code 1002, so the result arrives at the
     * activity. typeNone (3) does nothing.
     */
    private fun onTemplateClick(v: View?, p: Int, item: Any?) {
        if (type == typeTemplate) {
            listener?.onTemplateSelected((item as WMTemplate), p)
        } else if (type == typeDefault) {
            listener?.onTemplateSelected((item as WMTemplate), p)
        } else if (type == typeGallery) {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            activity?.startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), 1002,
            )
        } else if (type == typeNone) {
        } else if (type == typeOther) {
            listener?.onTemplateSelected((item as WMTemplate), p)
            AnalyticsTracker.reportWatermarkUse("type_other", p)
        }
    }

    // Inner adapter class
    inner class WatermarkAdapter(private val selectedType: Int):
        AddressItemListener<WMTemplate, RecyclerView.ViewHolder>(object: DiffUtil.ItemCallback<WMTemplate>(){
            /**
             * Items match only when they are the same instance, and contents always count as
             * unchanged. Re-submitted instances are therefore not rebound, while a replaced
             * instance is removed and inserted.
             */
            override fun areItemsTheSame(oldItem: WMTemplate, newItem: WMTemplate): Boolean {
                return oldItem === newItem
            }

            override fun areContentsTheSame(oldItem: WMTemplate, newItem: WMTemplate): Boolean {
                return true
            }
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutView = LayoutInflater.from(parent.context).inflate(StringIds.templateItem, parent,false)
            val layoutParams = layoutView.layoutParams
            // A spanCount of 3 gives a third of the screen width less 3 dp, and any other value
            // gives a quarter. On a 1080 px screen where dpToPx gives 9, that is 360 - 9 = 351 px
            // or 270 - 9 = 261 px.
            val imageSize:Float = if (spanCount == 3) (DensityUtils.getScreenWidth(parent.context) / 3f) -
                    DensityUtils.dpToPx(parent.context,3)
            else (DensityUtils.getScreenWidth(parent.context) / 4f) -
                    DensityUtils.dpToPx(parent.context,3)
            layoutParams.height = imageSize.toInt()
            layoutParams.width = layoutParams.height
            layoutView.layoutParams = layoutParams
            return WatermarkViewHolder(layoutView)
        }

        override fun bindItem(_holder: RecyclerView.ViewHolder, position: Int) {
            val holder = (_holder as WatermarkViewHolder)
            // Drawing depends on the kind the adapter was built with, not on the item: typeNone
            // shows only a tint, typeGallery a fixed icon. A tap reaches onTemplateClick.
            holder.itemView.setOnClickListener { val p = holder.adapterPosition; if (p != RecyclerView.NO_POSITION) onItemClick(it, p, getItem(p)) }
            when (selectedType) {
                typeNone -> {
                    holder.thumbView.setBackgroundColor(
                        ContextCompat.getColor(MarkApplication.instance, R.color.colorCropAlpha),
                    )
                }
                // The thumbnail is set as the background; if createFromStream yields null, the
                // tile is left as it was.
                typeDefault, typeTemplate -> {
                    (MarkApplication.instance.getAssets()
                        .open("${(getItem(position) as WMTemplate).path}/thumb.webp")
                        .use {it ->
                            Drawable.createFromStream(it, null)
                        })?.let{ drawable -> holder.thumbView.setBackground(drawable) }
                }
                typeOther -> {
                    // A tint sits behind the thumbnail, which is drawn as the image bitmap; this
                    // branch casts the decoded drawable to BitmapDrawable.
                    holder.thumbView.setBackgroundColor(
                        ContextCompat.getColor(MarkApplication.instance, R.color.colorCropAlpha),
                    )
                    MarkApplication.instance.getAssets()
                        .open("${(getItem(position) as WMTemplate).path}/thumb.webp")
                        .use { Drawable.createFromStream(it, null) }
                        ?.let{
                            val bitmap = (it as BitmapDrawable).bitmap
                            holder.thumbView.setImageBitmap(bitmap)
                        }
                }
                typeGallery -> {
                    // The background is cleared so only the gallery icon shows; the item itself is
                    // not read.
                    holder.thumbView.background = null
                    holder.thumbView.setImageResource(DrawableIds.galleryIcon)
                }
            }
        }

        // Looks up the thumbnail and label views once per inflated tile.
        inner class WatermarkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val thumbView: AppCompatImageView = view.findViewById(LayoutIds.thumbView)
            val labelView = view.findViewById<AppCompatTextView>(LayoutIds.labelView)
        }
    }
}
