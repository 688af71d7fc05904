/*
 * Per-item visit callback that gets the index, the item and the iterator.
 */
package framework.hz.salmon.adapter.common.list;

import java.util.Iterator;

/**
 * Function：集合遍历接口
 */
public interface SDIterateCallback<T>
{
	public boolean next(int index, T item, Iterator<T> it);
}
