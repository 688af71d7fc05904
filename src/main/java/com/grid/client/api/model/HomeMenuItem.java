/*
 * Plain mutable holder: the constructor sets all three fields, and each field has its own getter
 * and setter, so any of them can be replaced later.
 */
package com.grid.client.api.model;

/**
 * 首页顶部菜单项：名称、图标和点击后打开的页面。
 */
public class HomeMenuItem {

    private String menuName;
    /**
     * Held as an int rather than an image, so the caller must turn it into one.
     */
    private int icon;
    private Class<?> clazz;

    public HomeMenuItem(String menuName, int icon, Class<?> clazz) {
        this.menuName = menuName;
        this.icon = icon;
        this.clazz = clazz;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
