/*
 * Receives a long-pressed list item's position, data object and view.
 */
package framework.hz.salmon.adapter.common.list;

import android.view.View;

/**
 * Function：列表条目长按监听
 */
public interface SDItemLongClickCallback<T>
{
	public void onItemLongClick(int position, T item, View view);
}
