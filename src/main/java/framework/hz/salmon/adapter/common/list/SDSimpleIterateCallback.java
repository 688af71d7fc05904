/*
 * Iteration callback that gets only the current index.
 */
package framework.hz.salmon.adapter.common.list;

/**
 * Function：迭代器遍历接口
 */
public interface SDSimpleIterateCallback
{
	public boolean next(int index);
}
