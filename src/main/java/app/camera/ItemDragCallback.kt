/*
 * Lets a RecyclerView reorder items by drag but not by swipe, handing each decision to an
 * ItemDragListener. Grid layouts may drag in four directions and other layouts only vertically.
 * Long-press dragging is off, so a drag must be started explicitly with ItemTouchHelper.startDrag.
 */
package app.camera

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ItemDragCallback(private val listener: ItemDragListener) : ItemTouchHelper.Callback() {


    /**
     * canSwap vets each proposed move, onItemMoved applies it, and onDragEnd runs when the dragged
     * view is released.
     */
    interface ItemDragListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onDragEnd()
        fun canSwap(holder1: RecyclerView.ViewHolder, holder2: RecyclerView.ViewHolder): Boolean
    }

    /**
     * Called once the drag is over and the view is restored; forwards that to onDragEnd.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.onDragEnd()
    }

    /**
     * Swipe flags are 0, so onSwiped is not reached.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder): Int {
        return if (recyclerView.layoutManager is GridLayoutManager || recyclerView.layoutManager is StaggeredGridLayoutManager) {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }
    }

    override fun isLongPressDragEnabled(): Boolean {
        super.isLongPressDragEnabled()
        return false
    }

    /**
     * Returns true whether or not canSwap allowed the move; the positions passed on are the
     * adapter positions at the time of the call.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder): Boolean {
        val f = viewHolder.bindingAdapterPosition
        val t = target.bindingAdapterPosition
        if (listener?.canSwap(viewHolder, target) == true) {
            listener.onItemMoved(f, t)
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
