package com.baidu.tieba.pluginGraffiti;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
