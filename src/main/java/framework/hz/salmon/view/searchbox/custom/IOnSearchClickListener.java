package framework.hz.salmon.view.searchbox.custom;

/**
 * Single callback that receives the keyword string of a search click.
 */
public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}
