/*
 * Holds one entry of a pick list: an id, the text shown for it, a selected flag and the object it
 * stands for. The four-argument constructor or the setters fill these. The no-argument constructor
 * leaves the strings and the object null and the flag false.
 */
package framework.hz.salmon.model;

/**
 * 可选项：id、显示文字、是否选中，以及选项对应的对象。
 */
public class SelectModel<T> {

    private String id;
    private String showValue;
    private boolean selected;
    private T obj;

    public SelectModel() {
    }

    public SelectModel(String id, String showValue, boolean selected, T obj) {
        this.id = id;
        this.showValue = showValue;
        this.selected = selected;
        this.obj = obj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }
}
