/*
 * Three sources a graffiti vote can come from: Pb, Quick and Wall.
 */
package com.baidu.tieba.graffiti.data;

public enum GraffitiVoteFromType {
    Pb,
    Quick,
    Wall
}
