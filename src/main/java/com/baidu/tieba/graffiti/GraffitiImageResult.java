/*
 * Immutable pair held in public final fields that receivers read directly; ExampleScreens builds
 * one from the paint screen's result extras.
 */
package com.baidu.tieba.graffiti;

/**
 * Broadcast under 2016439 when a graffiti was saved: its file name (null for one saved from the
 * wall's menu) and the screen it came from.
 */
public class GraffitiImageResult {
    public final String fileName;
    public final int from;

    public GraffitiImageResult(String fileName, int from) {
        this.fileName = fileName;
        this.from = from;
    }
}
