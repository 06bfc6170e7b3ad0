package products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenrivo.watermark.R
import model.ProductInfo

/** The plans on sale in the paywalls' grid: term and price, the selected plan marked; a tap reports the plan. */
class ProductAdapter : ListAdapter<ProductInfo, ProductAdapter.ProductViewHolder>(object : DiffUtil.ItemCallback<ProductInfo>() {
    override fun areItemsTheSame(oldItem: ProductInfo, newItem: ProductInfo): Boolean = oldItem.sku == newItem.sku
    override fun areContentsTheSame(oldItem: ProductInfo, newItem: ProductInfo): Boolean = oldItem.price == newItem.price
}) {
    private var selectedIndex = 0
    private var onItemClick: ((View, Int, ProductInfo) -> Unit)? = null

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun setOnItemClickListener(listener: (view: View, position: Int, data: ProductInfo) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.product_item, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = getItem(position)
        val context = holder.itemView.context
        holder.termText.text = if (product.timeUnit.resource == 0) {
            context.getString(R.string.paywall_lifetime)
        } else {
            context.getString(product.timeUnit.resource, product.months)
        }
        holder.priceText.text = product.price
        holder.itemView.isSelected = position == selectedIndex
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, holder.bindingAdapterPosition, product) }
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val termText: TextView = itemView.findViewById(R.id.product_term)!!
        val priceText: TextView = itemView.findViewById(R.id.product_price)!!
    }
}
