/*
 * Receives a clicked list item's position, data object and view.
 */
package framework.hz.salmon.adapter.common.list;

import android.view.View;

/**
 * Function：列表条目点击监听
 */
public interface SDItemClickCallback<T>
{
	public void onItemClick(int position, T item, View view);
}
