/*
 * Shows the user's saved watermarks in a grid whose first cell is an add button, and records a
 * picked watermark as a recently used template. initData builds the view model, initView finds the
 * RecyclerView, and initListeners wires the adapter, observes the sticker list and asks for
 * recovery. Each emitted list gets a placeholder at index 0 before it is submitted. Tapping cell 0
 * opens a system image chooser; tapping another cell notifies the tab listener and stores a
 * template off the main thread.
 */
package app.main

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import picker.adapter.AddressItemListener
import app.core2.BaseFragment
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import app.main.WatermarkTabFragment.TabActionListener
import app.net.DensityUtils
import permission.PermissionHelper
import app.common.DialogHelper
import app.common.ImageLoader
import app.viewmodel.StickerRecoverViewModel
import com.zenrivo.watermark.MarkApplication
import com.zenrivo.watermark.R
import com.calvora.libs.canvaseditor.dao.WmTemplateDataBase
import com.calvora.libs.canvaseditor.models.MineWaterMark
import com.calvora.libs.canvaseditor.models.WMTemplate

class MineWaterMarkFragment : BaseFragment<StickerRecoverViewModel>() {

    lateinit var waterMarkList: RecyclerView
    lateinit var adapter: MineAdapter
    private var listener: TabActionListener? = null
    lateinit var rxPermissions: PermissionHelper
    var permissions: AlertDialog? = null
    /**
     * waterMarkList is lateinit, so initView must assign it before this runs. The number of grid
     * columns comes from spanCount.
     */
    override fun initListeners() {
        rxPermissions = PermissionHelper(requireActivity())
        adapter = MineAdapter()
        val layoutManager = GridLayoutManager(context, spanCount)
        waterMarkList.layoutManager = layoutManager
        waterMarkList.adapter = adapter

        viewModel?.stickers?.observe(this, androidx.lifecycle.Observer { mineWaterMarkList ->
            addPlaceholderAndSubmit(mineWaterMarkList)
        })
        viewModel?.recoverStickers()

        //如果选择的是0,这个时候再次去进行权限检查
        adapter.setOnItemClickListener { holder, position, item ->
            onItemClicked(holder, position, item)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_watermark
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        waterMarkList = view?.findViewById<RecyclerView>(R.id.waterMarkList)!!
    }

    override fun initData() {
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(app)
        ).get(StickerRecoverViewModel::class.java)
    }

    private fun onPermissionGranted() {
        openImagePicker()
    }

    private fun onPermissionRechecked() {
        requestStoragePermission()
    }

    /**
     * The intent's action is replaced by ACTION_GET_CONTENT before launch. The chooser is started
     * from the activity, so result 1002 arrives in the activity's onActivityResult, not in this
     * fragment's.
     */
    private fun openImagePicker() {
        //ACTION_OPEN_DOCUMENT_TREE
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        requireActivity().startActivityForResult(
            Intent.createChooser(
                intent,
                "Select Picture"
            ), 1002
        )
    }

    /**
     * This inserts into the list it receives, so every real watermark sits one position later in
     * the adapter. The placeholder's thumbPath is never loaded, because row 0 is bound to the add
     * icon.
     */
    private fun addPlaceholderAndSubmit(pics: MutableList<MineWaterMark?>) {
        val placeholder = MineWaterMark()
        placeholder.thumbPath = "mine"
        pics.add(0, placeholder)
        adapter.submitList(pics)
    }

    private var selectedPosition = -1

    /**
     * For positions other than 0, the template gets type 4, the current time in milliseconds as a
     * string, the watermark's id and an empty item list. The insert runs on Dispatchers.IO only
     * while an activity is attached.
     */
    private fun onItemClicked(holder: View, position: Int, item: MineWaterMark?) {
        if (position == 0) {
            requestStoragePermission()
        } else {
            listener?.onMineClick(item!!)
            var wmTemplate = WMTemplate()
            wmTemplate.type = 4
            wmTemplate.lastUsedTime = System.currentTimeMillis().toString()
            wmTemplate.templateId = item!!.id.toString()
            wmTemplate.items = ArrayList()
            wmTemplate.path = item.thumbPath
            activity?.let {
                CoroutineLauncher.launch(Dispatchers.IO) {
                    WmTemplateDataBase.create(it)
                        .dao.insert(wmTemplate)
                }
            }
        }
    }

    /**
     * From API 30 onward, no runtime request is made. Below that, a grant opens the picker. A
     * denial that allows a rationale shows a dialog whose callback asks again. Any other denial
     * shows the dialog with no callback.
     */
    private fun requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openImagePicker()
        }else{
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe {
                    if (it.granted) {
                        onPermissionGranted()
                    } else if (it.shouldShowRationale) {
                        permissions =
                            DialogHelper.showPermissionDialog(requireActivity()) { onPermissionRechecked() }
                    } else {
                        // 关闭授权提醒
                        permissions = DialogHelper.showPermissionDialog(requireActivity(), null)
                    }
                }
        }

    }
    inner class MineAdapter : AddressItemListener<MineWaterMark, MineAdapter.ViewHolder>(object :
        DiffUtil.ItemCallback<MineWaterMark>() {
        /**
         * Items match only by identity and their contents always count as equal. As a result, a
         * kept instance is never rebound, and the new placeholder made on each submit counts as a
         * new item.
         */
        override fun areItemsTheSame(oldItem: MineWaterMark, newItem: MineWaterMark): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: MineWaterMark, newItem: MineWaterMark): Boolean {
            return true
        }
    }) {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position == 0) {
                ImageLoader.setBitmap(
                    holder.iconView,
                    BitmapFactory.decodeResource(
                        MarkApplication.instance.resources,
                        R.drawable.add_sticker_from_local
                    )
                )
            } else {
                val item = getItem(position)

                ImageLoader.load(holder.iconView, item!!.thumbPath)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_pic, parent, false)
            ).apply {
                // Cells are square, sized from the screen width minus dp(3). With spanCount 3 the
                // side is one third of the width. Any other count gets one quarter, so a
                // 1080-pixel screen with 4 columns gives 270 minus that margin.
                val layoutParams = itemView.layoutParams
                val width: Float = DensityUtils.getScreenWidth(parent.context) / 4f
                val widthVal =
                    if (spanCount == 3) DensityUtils.getScreenWidth(parent.context) / 3f - DensityUtils.dp(
                        parent.context,
                        3
                    ) else width - DensityUtils.dp(parent.context, 3)
                layoutParams.height = widthVal.toInt()
                layoutParams.width = widthVal.toInt()
                itemView.layoutParams = layoutParams
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: AppCompatImageView = itemView.findViewById(R.id.image)
             val title = itemView.findViewById<AppCompatTextView>(R.id.title)
        }
    }

    /**
     * Default column count, which newInstance overrides. Like the listener, it lives only in a
     * field and is not put into the arguments bundle, which stays empty.
     */
    private var spanCount = 4
    companion object {
        @JvmStatic
        fun newInstance(listener: TabActionListener?, spanCount: Int): MineWaterMarkFragment {
            val args = Bundle()
            val fragment = MineWaterMarkFragment().apply {
                arguments = args
                setListener(listener)
                setSpanCount(spanCount)
            }
            return fragment
        }
    }

    fun setListener(listener: TabActionListener?) {
        this.listener = listener
    }

    fun setSpanCount(spanCount: Int){
        this.spanCount = spanCount
    }
}
