package com.dorledor.navigationgesturelaunch.actionmanager;

/**
 * One entry of the action grid: the action's name and its icon's drawable id.
 */
public class QTEL_ActionModel {
    private String name;
    /**
     * Drawable resource id of the icon; it stays 0, which is no valid resource, until setImage is
     * called.
     */
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
