// Stand-in for the host's saved-graffiti quota; getSavedCount/getMaxCount are second names.
package com.baidu.tieba.tbadkCore.util;

public interface GraffitiSaveQuota {
    int getGraffitiCount();

    int getMaxGraffitiCount();

    default int getSavedCount() {
        return getGraffitiCount();
    }

    default int getMaxCount() {
        return getMaxGraffitiCount();
    }
}
