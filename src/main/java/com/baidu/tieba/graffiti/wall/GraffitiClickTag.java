/*
 * Carries the tapped graffiti, its row holder and which side it sits on to the click handlers.
 */
package com.baidu.tieba.graffiti.wall;

public class GraffitiClickTag {

    public boolean isLeft;
    public GraffitiItem item;
    public AttitudeViewHolder holder;

}
