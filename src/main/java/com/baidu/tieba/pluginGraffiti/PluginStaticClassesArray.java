/*
 * Holds the fully qualified names of two graffiti static classes, returning the shared array
 * itself rather than a copy.
 */
package com.baidu.tieba.pluginGraffiti;

public class PluginStaticClassesArray {
    private static String[] staticClassesArray = {"com.baidu.tieba.graffiti.GraffitiStatic", "com.baidu.tieba.graffiti.vcode.GraffitiVcodeActivityStatic"};

    public static String[] getStaticClasses() {
        return staticClassesArray;
    }
}
