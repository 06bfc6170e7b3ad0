/*
 * Shows a grid of address watermark thumbnails and reports the tapped one to a TabActionListener.
 * initListeners uses waterMarkList, so initView must have run first. The adapter fills its list
 * from AddressTimeDataProvider, draws each thumbnail from assets and marks the cell whose index
 * equals selectedPosition. A tap marks the new cell, queues a rebind of the old one and notifies
 * the listener. Positions 0 and 1 select at once; later positions need ACCESS_FINE_LOCATION and
 * request it first when it is missing.
 */
package app.main

import android.Manifest.permission
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.common.DialogHelper
import app.common.Logger
import app.core2.BaseFragment
import app.main.WatermarkTabFragment.TabActionListener
import app.net.DensityUtils
import permission.PermissionHelper
import permission.PermissionResult
import app.report.AnalyticsTracker
import io.reactivex.functions.Consumer
import app.viewmodel.TemplateViewModel
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.dao.AddressTimeDataProvider
import com.calvora.libs.canvaseditor.models.AddressViewData
import java.io.InputStream
import picker.adapter.AddressItemListener

class AddressFragment : BaseFragment<TemplateViewModel>() {
    private lateinit var rxPermissions: PermissionHelper
    var listener: TabActionListener? = null
    /**
     * Number of grid columns, 4 unless newInstance sets it. It also picks the cell size in
     * onCreateViewHolder: only 3 gives third-width cells, and every other value gives
     * quarter-width cells.
     */
    var spanCount: Int = 4
    lateinit var waterMarkList: RecyclerView
    lateinit var adapter: AddressAdapter


    override fun getLayoutId(): Int {
        return R.layout.fragment_address
    }

    override fun initListeners() {
        adapter = AddressAdapter()
        waterMarkList.setAdapter(adapter)
        val stampViewModels =
            AddressTimeDataProvider.getAddressTimeList()


        // The provider's list is copied into a new mutable list before submission.
        adapter.submitList(stampViewModels.toMutableList())
    }

    override fun initView(v: View?, savedInstanceState: Bundle?) {
        rxPermissions = PermissionHelper(requireActivity())
        // Throws if no root view is passed, because of the non-null assertion.
        waterMarkList = v?.findViewById<RecyclerView>(R.id.rcv_address)!!
        val layoutManager =
            GridLayoutManager(getContext(), spanCount)
        waterMarkList.setLayoutManager(layoutManager)
    }

    override fun initData() {
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(app)
        )[TemplateViewModel::class.java]
    }

    /**
     * Two items count as the same only when they are the same object, and their contents are
     * compared with equals. A freshly built list of equal but new objects is therefore diffed as
     * removals plus insertions.
     */
    inner class AddressAdapter : AddressItemListener<AddressViewData, AddressAdapter.AddressViewHolder>(
        object : DiffUtil.ItemCallback<AddressViewData>() {
            public override fun areItemsTheSame(
                oldItem: AddressViewData, newItem: AddressViewData
            ): Boolean {
                return oldItem === newItem
            }

            public override fun areContentsTheSame(
                oldItem: AddressViewData, newItem: AddressViewData
            ): Boolean {
                return oldItem == newItem
            }
        }) {
        var dialog: AlertDialog? = null
        // Index of the marked cell; -1 means nothing has been selected yet.
        var selectedPosition: Int = -1

        private fun onItemClick(
            position: Int, holder: AddressViewHolder, view: View
        ) {
            // Without a listener, taps do nothing at all, and no analytics event is sent.
            if (listener == null) {

                return
            }
            Logger.log("", "clickItem == $listener")
            // Reported before the repeat check, so tapping an already selected item is still
            // counted.
            AnalyticsTracker.reportWatermarkUse("type_address", position)
            if (position == selectedPosition) {
                // itemView clicked twice on same item
                return
            }
            // The first two items don't need the location permission
            if (position == 0) {
                // The new cell is marked directly for immediate feedback. notifyItemChanged on the
                // old index only queues a rebind, which runs after selectedPosition has been
                // updated. For example, moving from 0 to 2 marks cell 2 now; when cell 0 rebinds,
                // bindItem sees 2 != 0 and clears its mark.
                holder.checkView.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_circle_radius
                    )
                )
                notifyItemChanged(selectedPosition)
                listener?.onAddressClick(getItem(position), position)
                selectedPosition = position
                return
            }
            if (position == 1) {
                holder.checkView.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_circle_radius
                    )
                )
                notifyItemChanged(selectedPosition)
                listener?.onAddressClick(getItem(position), position)
                selectedPosition = position
                return
            }

            // With the permission already held, this selects the item the same way as positions 0
            // and 1.
            if (rxPermissions.isGranted(permission.ACCESS_FINE_LOCATION)) {

                holder.checkView.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_circle_radius
                    )
                )
                notifyItemChanged(selectedPosition)
                listener?.onAddressClick(getItem(position), position)
                selectedPosition = position
            } else {
                // Selection waits until the request comes back granted. The position and holder
                // are the ones captured when the cell was bound.
                requestLocationPermission(object : PermissionGrantedCallback {
                    override fun onPermissionGranted() {
                        holder.checkView.setBackground(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.bg_circle_radius
                            )
                        )
                        notifyItemChanged(selectedPosition)
                        listener?.onAddressClick(getItem(position), position)
                        selectedPosition = position
                    }
                })
            }
        }

        // When the retry comes from the dialog, the callback is null, so a grant there only grants
        // the permission and does not select the tapped item.
        private fun requestLocationPermission(callback: PermissionGrantedCallback?) {
            rxPermissions.request(
                permission.ACCESS_FINE_LOCATION
            ).subscribe((object : Consumer<PermissionResult> {
                public override fun accept(o: PermissionResult) {
                    onPermissionResult(o)
                }

                fun onPermissionResult(it: PermissionResult) {
                    if (it.granted) {
                        callback?.onPermissionGranted()
                    } else if (it.shouldShowRationale) {
                        // An already visible dialog is kept, which stops repeated taps from
                        // stacking dialogs.
                        if (dialog != null && dialog!!.isShowing()) {
                            return
                        }
                        // The dialog's action asks for the permission again
                        dialog = DialogHelper.showPermissionDialog(
                            requireActivity()
                        ) { requestLocationPermission(null) }
                    } else {
                        if (dialog != null && dialog!!.isShowing()) {
                            return
                        }
                        // When no rationale should be shown, the dialog is shown without a retry
                        // action.
                        dialog = DialogHelper.showPermissionDialog(
                            requireActivity(), null
                        )
                    }
                }
            })::accept)
        }

        public override fun onBindItem(holder: AddressViewHolder, position: Int) {
            bindItem(holder, position)
        }


        // The thumbnail file is the item's demoBg name under the addressModelthumb asset folder.
        // The click listener captures the index i from this bind.
        override fun bindItem(holder: AddressViewHolder, i: Int) {

            // get input stream
            val ims: InputStream = MarkApplication.instance.getAssets()
                .open("addressModelthumb/" + getItem(i).demoBg)
            // load image as Drawable
            val drawable = ims.use { Drawable.createFromStream(it, null) }
            holder.thumbnailView.setBackground(drawable)
            if (selectedPosition == i) {
                holder.checkView.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_circle_radius
                    )
                )
            } else {
                holder.checkView.setBackground(null)
            }
            holder.itemView.setOnClickListener(View.OnClickListener { view ->

                onItemClick(i, holder, view)
            })
        }

        public override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): AddressViewHolder {
            val root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_watermark, parent, false)
            val layoutParams = root.getLayoutParams()
            // The cell side is screen width divided by the column count, minus 3dp. For a 1080px
            // screen where 3dp is 9px, that gives 1080/4 − 9 = 261px, or 351px when spanCount is
            // 3.
            var size =
                (DensityUtils.getScreenWidth(parent.getContext()) / 4.0f - DensityUtils.dpToPx(
                    parent.getContext(),
                    3
                )).toInt()
            if (spanCount == 3) {
                size =
                    (DensityUtils.getScreenWidth(parent.getContext()) / 3.0f - DensityUtils.dpToPx(
                        parent.getContext(),
                        3
                    )).toInt()
            }
            layoutParams.height = size
            layoutParams.width = size
            root.setLayoutParams(layoutParams)
            return AddressViewHolder(root)
        }

        inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbnailView: AppCompatImageView = itemView.findViewById(R.id.icon)
            /**
             * The btn_close image serves as the selection mark: bindItem and onItemClick set or
             * clear its background.
             */
            val checkView: AppCompatImageView = itemView.findViewById(R.id.btn_close)
        }
    }

    /**
     * Called only after the location request returns granted.
     */
    interface PermissionGrantedCallback {
        fun onPermissionGranted()
    }

    companion object {
        /**
         * Listener and spanCount are assigned as plain properties of the new instance rather than
         * passed as arguments.
         */
        fun newInstance(
            listener: TabActionListener?, spanCount: Int
        ): AddressFragment {
            val stampFragment = AddressFragment()
            stampFragment.listener = listener
            stampFragment.spanCount = spanCount
            return stampFragment
        }
    }
}
