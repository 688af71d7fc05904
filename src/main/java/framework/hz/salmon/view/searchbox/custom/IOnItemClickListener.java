/*
 * Callbacks that hand over an item's string on click and on delete click.
 */
package framework.hz.salmon.view.searchbox.custom;

public interface IOnItemClickListener {
    void onItemClick(String result);
    void onItemDeleteClick(String result);
}
