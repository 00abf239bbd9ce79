package com.ixsavio.southsidehd.mygarage.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Grid of a fixed number of columns and rows whose cells are childWidth x childHeight. A tap on a
 * cell is reported to the OnItemClickListener with the cell's index; a long press picks the cell
 * up, and where it is dropped it takes that place, which is reported to the OnRearrangeListener.
 */
public class DraggableGridView extends ViewGroup {

	private int columns, rows, childWidth, childHeight;
	private AdapterView.OnItemClickListener onItemClickListener;
	private OnRearrangeListener onRearrangeListener;
	/**
	 * Index of the cell being dragged, -1 when none.
	 */
	private int dragged = -1;

	public DraggableGridView(Context context, int columns, int rows, int childWidth, int childHeight) {
		super(context);
		// At least one column and row, so i % columns in onLayout never divides by zero and
		// indexAt's clamp to columns - 1 stays at 0 or above.
		this.columns = Math.max(columns, 1);
		this.rows = Math.max(rows, 1);
		this.childWidth = childWidth;
		this.childHeight = childHeight;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	@Override
	public void addView(View child) {
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up at click time rather than at add, so the index follows the cell after
				// a rearrangement.
				int index = indexOfChild(v);
				// The AdapterView argument is null, and the position and the id are both the cell
				// index.
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(null, v, index, index);
			}
		});
		child.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no click follows; from here the grid
				// intercepts touches until the finger lifts.
				dragged = indexOfChild(v);
				return true;
			}
		});
		// Appended, so a new child takes the next free cell.
		super.addView(child);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Only an unspecified mode gets the grid's natural size; EXACTLY and AT_MOST both take the
		// given size.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			width = columns * childWidth;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			height = rows * childHeight;
		// Every child is measured to exactly one cell, whatever its own layout params.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			// Cells fill row by row: with 3 columns, index 4 is column 1, row 1.
			int left = cellLeft(i % columns, r - l), top = cellTop(i / columns, b - t);
			getChildAt(i).layout(left, top, left + childWidth, top + childHeight);
		}
	}

	/* The free space is shared out evenly around the cells */
	private int cellLeft(int column, int width) {
		// Width 400 with 3 cells of 100 gives gap (400 - 300) / 4 = 25, so the lefts are 25, 150
		// and 275; a width under the cells' total gives gap 0.
		int gap = Math.max(0, (width - columns * childWidth) / (columns + 1));
		return gap + column * (childWidth + gap);
	}

	private int cellTop(int row, int height) {
		int gap = Math.max(0, (height - rows * childHeight) / (rows + 1));
		return gap + row * (childHeight + gap);
	}

	/* Index of the cell under (x, y), the last cell for points past it */
	private int indexAt(float x, float y) {
		// The hit test splits the width into equal parts and ignores the gaps: width 400, 3
		// columns, x 140 gives column 1. The max of 1 avoids dividing by zero before layout.
		int column = Math.min(columns - 1, Math.max(0, (int) (x * columns / Math.max(getWidth(), 1))));
		int row = Math.min(rows - 1, Math.max(0, (int) (y * rows / Math.max(getHeight(), 1))));
		// A drop past the last child, in a grid that is not full, lands on the last child.
		return Math.min(row * columns + column, getChildCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = dragged != -1;
		// An intercepted event reaches the child as a cancel, not this onTouchEvent, so an UP
		// taken that way would otherwise never drop the cell.
		if (intercept && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL))
			onTouchEvent(event);
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragged == -1)
			return false;
		View child = getChildAt(dragged);
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The cell is centred on the finger until the next layout pass.
			child.layout(x - childWidth / 2, y - childHeight / 2, x + childWidth / 2, y + childHeight / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int oldIndex = dragged;
			// A cancel drops the cell back where it was.
			int newIndex = event.getAction() == MotionEvent.ACTION_UP ? indexAt(x, y) : oldIndex;
			// Cleared before the views move, so later events are no longer intercepted.
			dragged = -1;
			if (newIndex != oldIndex) {
				// After the removal the child is inserted at newIndex among the rest: cells A B C
				// D, moving 0 to 2, give B C A D. The child keeps the listeners set when it was
				// first added.
				removeViewAt(oldIndex);
				super.addView(child, newIndex);
				if (onRearrangeListener != null)
					onRearrangeListener.onRearrange(oldIndex, newIndex);
			}
			// Snaps every cell, the dragged one too, back to its grid place.
			requestLayout();
			break;
		}
		return true;
	}
}
