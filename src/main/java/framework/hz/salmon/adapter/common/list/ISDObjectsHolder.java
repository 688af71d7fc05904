/*
 * Collection contract with callback-driven forward and reverse iteration, plus size, membership,
 * add, remove and clear.
 */
package framework.hz.salmon.adapter.common.list;

/**
 * Function：集合接口
 */

public interface ISDObjectsHolder<T>
{
	public int size();

	public boolean contains(T item);

	public boolean foreach(SDIterateCallback<T> callback);

	public boolean foreachReverse(SDIterateCallback<T> callback);

	public void add(T item);

	public boolean remove(T item);
	
	public void clear();
}
