package framework.hz.salmon.adapter.common.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：列表选中管理，按位置记录选中项
 */
public class SDSelectManager<T>
{
	public enum Mode
	{
		/** 单选，已选中项再点击保持选中 */
		SINGLE_MUST_ONE_SELECTED,
		/** 多选，点击切换选中状态 */
		MULTI
	}

	/**
	 * Told about each position whose state changes, so an adapter can redraw that row.
	 */
	public interface OnSelectChangeListener
	{
		public void onSelectChanged(int index, boolean selected);
	}

	private Mode mMode;
	private List<T> mItems = new ArrayList<T>();
	private final List<Integer> mSelectedIndexes = new ArrayList<Integer>();
	private OnSelectChangeListener mListener;

	public SDSelectManager(Mode mode)
	{
		this.mMode = mode;
	}

	/**
	 * The list is kept as passed; the selection is cleared.
	 */
	public void setItems(List<T> items)
	{
		mSelectedIndexes.clear();
		mItems = items;
	}

	public void setOnSelectChangeListener(OnSelectChangeListener listener)
	{
		this.mListener = listener;
	}

	public boolean isSelected(int index)
	{
		return mSelectedIndexes.contains(index);
	}

	/**
	 * Applies a click on the item at index according to the mode. Indexes outside the list do
	 * nothing.
	 */
	public void performClick(int index)
	{
		if (index < 0 || index >= mItems.size())
		{
			return;
		}
		boolean selected = isSelected(index);
		switch (mMode)
		{
			case SINGLE_MUST_ONE_SELECTED:
				if (!selected)
				{
					clearSelected();
					setSelected(index, true);
				}
				break;
			case MULTI:
				setSelected(index, !selected);
				break;
		}
	}

	public void clearSelected()
	{
		List<Integer> indexes = new ArrayList<Integer>(mSelectedIndexes);
		for (Integer index : indexes)
		{
			setSelected(index, false);
		}
	}

	/**
	 * The first selected item in click order, or null when nothing is selected.
	 */
	public T getSelectedItem()
	{
		if (mSelectedIndexes.isEmpty())
		{
			return null;
		}
		return mItems.get(mSelectedIndexes.get(0));
	}

	/**
	 * Selected items in click order.
	 */
	public List<T> getSelectedItems()
	{
		List<T> result = new ArrayList<T>();
		for (Integer index : mSelectedIndexes)
		{
			result.add(mItems.get(index));
		}
		return result;
	}

	private void setSelected(int index, boolean selected)
	{
		if (selected)
		{
			mSelectedIndexes.add(index);
		} else
		{
			mSelectedIndexes.remove(Integer.valueOf(index));
		}
		if (mListener != null)
		{
			mListener.onSelectChanged(index, selected);
		}
	}
}
