/*
 * A GraffitiInfo with one extra flag that marks the add-button placeholder cell. The copy
 * constructor copies the listed fields one by one; a null source yields an item with default
 * values and the flag off.
 */
package com.baidu.tieba.graffiti.wall;

import com.baidu.tbadk.core.data.GraffitiInfo;

public class GraffitiItem extends GraffitiInfo {

    /**
     * Set to true by ThreadAttitudeModel.setData for the placeholder, and by the adapter for the
     * cell at position 0.
     */
    boolean addButton = false;

    public GraffitiItem() {
    }

    public GraffitiItem(GraffitiInfo info) {
        if (info != null) {
            setGid(info.getGid());
            setPraiseNum(info.getPraiseNum());
            setPicId(info.getPicId());
            setUid(info.getUid());
            setPraiseStatus(info.getPraiseStatus());
            setUrl(info.getUrl());
            setDeleteParam(info.getDeleteParam());
            setThumbUrl(info.getThumbUrl());
        }
    }

    public boolean isAddItem() {
        return addButton;
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }

}
