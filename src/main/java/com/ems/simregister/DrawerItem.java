package com.ems.simregister;

/**
 * One row of the navigation drawer: its icon, its text and whether it is the screen shown.
 */
public class DrawerItem {
    private int iconId;
    private String text;
    private boolean selected;

    public DrawerItem(int iconId, String text, boolean selected) {
        this.iconId = iconId;
        this.text = text;
        this.selected = selected;
    }

    public int getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
