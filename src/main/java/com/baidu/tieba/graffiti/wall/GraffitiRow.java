/*
 * One list row of up to two graffiti: buildRows always fills left, and fills right only when a
 * next item exists, so right may be null.
 */
package com.baidu.tieba.graffiti.wall;

public class GraffitiRow {

    private GraffitiItem left;
    private GraffitiItem right;

    public GraffitiItem getLeft() {
        return left;
    }

    public void setLeft(GraffitiItem left) {
        this.left = left;
    }

    public GraffitiItem getRight() {
        return right;
    }

    public void setRight(GraffitiItem right) {
        this.right = right;
    }

}
