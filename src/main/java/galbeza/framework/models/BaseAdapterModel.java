/*
 * Base for list items that carry a selection flag and a view type; each subclass decides what
 * getViewType reports, whether or not it reads the stored field.
 */
package galbeza.framework.models;

public abstract class BaseAdapterModel extends BaseApiData {

    protected int viewType;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    public abstract int getViewType();
}
