/*
 * Bridges the resource loader to the save path. When the image for a requested url arrives, it
 * starts a SaveImageTask on the owning manager. On cancellation, it reports error -7999 to the
 * caller's callback, if there is one.
 */
package com.baidu.tieba.graffiti.storage;

import com.baidu.adp.widget.image.BdImage;
import com.baidu.tbadk.util.Error;
import com.baidu.tbadk.util.ResultCallback;

class GraffitiDataManagerLoader extends GraffitiDataManager.BitmapLoadCallback<BdImage> {
    final GraffitiDataManager dataManager;

    GraffitiDataManagerLoader(GraffitiDataManager graffitiDataManager, ResultCallback<Error> resultCallback) {
        // Qualified super call, needed because the base class is an inner class of
        // GraffitiDataManager.
        graffitiDataManager.super(resultCallback);
        this.dataManager = graffitiDataManager;
    }

    @Override
    protected void onLoaded(BdImage result, String uri, int length) {
        super.onLoaded(result, uri, length);
        this.dataManager.new SaveImageTask(result, this.callback).execute(new String[0]);
    }

    @Override
    protected void onCancelled(String uri) {
        super.onCancelled(uri);
        if (this.callback != null) {
            this.callback.onReturn(new Error(-7999));
        }
    }
}
