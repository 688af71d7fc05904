/*
 * Models one node of a unit type tree that can be shown in an expandable list: each node holds its
 * id, name, code and depth, plus its child nodes in sub_levels. The library base class and
 * MultiItemEntity read the tree through getSubItems and getItemType, which return data the node
 * already holds. The two contain overloads walk the same child lists depth first to find a node by
 * id, and return the node object from the tree itself.
 */
package com.grid.client.api.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class UnitTypeBean extends AbstractExpandableItem<UnitTypeBean> implements MultiItemEntity, Serializable {
    private int is_end;
    private String parent_type_name;
    private String sunit_type_name;

    /**
     * Depth of the node. Both getLevel, used by the expandable base class, and getItemType return
     * it, so the same number also picks the row's view type.
     */
    private int level;
    public int parent_type_id;

    private String sunit_type_code;

    public int id;
    /**
     * Child nodes. getSubItems returns this same list, so whatever is in it is what the expandable
     * adapter sees when the node opens.
     */
    private List<UnitTypeBean> sub_levels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_end() {
        return is_end;
    }

    public void setIs_end(int is_end) {
        this.is_end = is_end;
    }

    public List<UnitTypeBean> getSub_levels() {
        return sub_levels;
    }

    public void setSub_levels(List<UnitTypeBean> sub_levels) {
        this.sub_levels = sub_levels;
    }

    public String getSunit_type_code() {
        return sunit_type_code;
    }

    public void setSunit_type_code(String sunit_type_code) {
        this.sunit_type_code = sunit_type_code;
    }

    public int getParent_type_id() {
        return parent_type_id;
    }

    public void setParent_type_id(int parent_type_id) {
        this.parent_type_id = parent_type_id;
    }

    public String getSunit_type_name() {
        return sunit_type_name;
    }

    public void setSunit_type_name(String sunit_type_name) {
        this.sunit_type_name = sunit_type_name;
    }

    public String getParent_type_name() {
        return parent_type_name;
    }

    public void setParent_type_name(String parent_type_name) {
        this.parent_type_name = parent_type_name;
    }

    @Override
    public List<UnitTypeBean> getSubItems() {
        return sub_levels;
    }

    @Override
    public int getItemType() {
        return level;
    }

    // Depth-first search for a node with the same id in this subtree
    public UnitTypeBean contain(UnitTypeBean bean) {
        // Only ids are compared, so bean must be non-null and its other fields are ignored. The
        // search is pre-order: for root 1 with children 2 (which holds 5) and 3, looking for 5
        // checks 1, then 2, then 5, and returns before it visits 3.
        UnitTypeBean b = this;
        if (bean.getId() != getId()) {
            // Every node whose id does not match calls size() on its sub_levels, so each such node
            // on the path needs a non-null list; a leaf with an empty list yields null.
            for (int i = 0 ; i < sub_levels.size() ; i ++) {
                b = sub_levels.get(i).contain(bean);
                if (b != null) {
                    return b;
                }
            }
            return null;
        } else {
            return b;
        }
    }

    /**
     * Same walk as the overload above, keyed on a plain id. An id found nowhere in the subtree
     * gives null once every branch is tried, and if two nodes share an id, the first one reached
     * wins.
     */
    public UnitTypeBean contain(int beanId) {
        UnitTypeBean b = this;
        if (beanId != getId()) {
            for (int i = 0 ; i < sub_levels.size() ; i ++) {
                b = sub_levels.get(i).contain(beanId);
                if (b != null) {
                    return b;
                }
            }
            return null;
        } else {
            return b;
        }
    }
}
