package alnolin.lib.onecode.recyclerHelper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback that hands moves and swipes to the adapter with the holders' adapter
 * positions. Drags start only through ItemTouchHelper.startDrag (no long-press drag). In a grid
 * items move in every direction and are not swiped; in a list they move up and down and a
 * sideways swipe dismisses them.
 */
public class DragItemTouchCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchAdapter {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    public interface OnDragListener {
        void onSelectDrag(RecyclerView.ViewHolder viewHolder);

        void onFinishDrag(RecyclerView.ViewHolder viewHolder);
    }

    private final ItemTouchAdapter adapter;
    private final OnDragListener onDragListener;

    public DragItemTouchCallback(ItemTouchAdapter adapter, OnDragListener onDragListener) {
        this.adapter = adapter;
        this.onDragListener = onDragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG && onDragListener != null) {
            onDragListener.onSelectDrag(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (onDragListener != null) {
            onDragListener.onFinishDrag(viewHolder);
        }
    }
}
