/*
 * Keeps each account's saved graffiti images on disk and indexes them in the database through
 * GraffitiDbHelper. requestImage fetches a remote image and hands it to GraffitiDataManagerLoader.
 * Once it is loaded, SaveImageTask decodes it in the background, writes a copy resized to 600 and
 * an S_-prefixed thumbnail resized to 150, then calls saveGraffiti to record the file name with
 * the MD5 of its content. Files live under .graffiti/ plus the MD5 of the account returned by
 * getAccount, and the same account keys every database row. loadGraffitiList reconciles the two
 * stores, and a quota of 151 entries caps saving.
 */
package com.baidu.tieba.graffiti.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.loader.ResourceLoaderCallback;
import com.baidu.adp.lib.loader.ResourceLoaderManager;
import com.baidu.adp.lib.util.Md5Util;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.widget.image.BdImage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.BitmapHelper;
import com.baidu.tbadk.core.util.FileHelper;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.img.ImageFileInfo;
import com.baidu.tbadk.util.Error;
import com.baidu.tbadk.util.ResultCallback;
import com.baidu.tieba.graffiti.data.GraffitiItem;
import com.baidu.tieba.graffiti.wall.GraffitiMenuManager;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GraffitiDataManager implements GraffitiSaveQuota {
    /**
     * Created on the first getInstance call, inside a lock on the class.
     */
    private static GraffitiDataManager instance = null;
    /**
     * Fallback used by getAccount when the application reports no current account; setUserId
     * replaces it.
     */
    private String userId = "null";

    public static GraffitiDataManager getInstance() {
        if (instance == null) {
            synchronized (GraffitiDataManager.class) {
                if (instance == null) {
                    instance = new GraffitiDataManager();
                }
            }
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Builds a new list on each call and may delete the account directory or stale rows as a side
     * effect; see loadGraffitiList.
     */
    public List<GraffitiItem> getGraffitiList() {
        return loadGraffitiList();
    }

    /**
     * Stores the file name with the hash of the file's content as its cache key. If the quota is
     * reached, the file can't be read or the insert fails, the files are deleted (action 1) and
     * false is returned.
     */
    public boolean saveGraffiti(String fileName) {
        boolean result = false;
        String account = getAccount();
        // The quota counts rows already stored. With 150 rows, isOverLimit is false and the save
        // goes ahead, making 151. With 151 rows, 151 <= 151 is true and the new files are removed.
        if (isOverLimit()) {
            handleGraffiti(fileName, 1);
        } else {
            // The hash is read from the full-size file on disk, so that file must already be
            // written before this call.
            String md5 = getFileMd5(fileName);
            if (StringUtils.isNull(md5)) {
                handleGraffiti(fileName, 1);
            } else {
                GraffitiItem item = new GraffitiItem();
                item.setCacheKey(md5);
                item.setFileName(fileName);
                result = GraffitiDbHelper.insertGraffiti(account, item);
                if (!result) {
                    handleGraffiti(fileName, 1);
                }
            }
        }
        return result;
    }

    public boolean deleteGraffiti(String fileName) {
        return handleGraffiti(fileName, 0);
    }

    // action 0: delete files and record, 1: files only, 2: record only
    public boolean handleGraffiti(String fileName, int action) {
        boolean result = false;
        if (!StringUtils.isNull(fileName)) {
            String account = getAccount();
            if (action == 0) {
                // The row is removed only after both files are gone, so a failed file delete
                // leaves the record in place and returns false.
                result = deleteFiles(fileName) ? GraffitiDbHelper.deleteGraffiti(account, fileName) : false;
            } else if (action == 1) {
                result = deleteFiles(fileName);
            } else if (action == 2) {
                result = GraffitiDbHelper.deleteGraffiti(account, fileName);
            }
        }
        return result;
    }

    /**
     * Removes the full image and its S_ thumbnail. A file that does not exist counts as deleted,
     * so the result is true when both are absent afterwards. The short-circuit && means the
     * thumbnail is tried only if the first part succeeded.
     */
    private boolean deleteFiles(String fileName) {
        boolean result = false;
        if (!StringUtils.isNull(fileName)) {
            String path = getFilePath(fileName);
            String thumbPath = getFilePath("S_" + fileName);
            if ((!FileHelper.fileExists(path) || FileHelper.deleteFile(path)) && (!FileHelper.fileExists(thumbPath) || FileHelper.deleteFile(thumbPath))) {
                result = true;
            }
        }
        return result;
    }

    public String getGraffitiDir() {
        String account = getAccount();
        return getDirForAccount(account);
    }

    /**
     * The path is relative; getFileUri turns it into a full path through FileHelper.
     */
    public String getDirForAccount(String account) {
        return ".graffiti/" + Md5Util.toMd5(account);
    }

    private String getFilePath(String fileName) {
        return getGraffitiDir() + "/" + fileName;
    }

    public String getFileUri(String fileName) {
        String path = getFilePath(fileName);
        return FileHelper.getFullPath(path);
    }

    /**
     * When the query gives no rows, the whole account directory is deleted, since files without a
     * record would never be listed.
     */
    private List<GraffitiItem> loadGraffitiList() {
        List<GraffitiItem> dbList = GraffitiDbHelper.queryGraffitiList(getAccount());
        ArrayList<GraffitiItem> graffitiList = new ArrayList<>();
        if (ListUtils.getCount(dbList) <= 0) {
            String directory = getGraffitiDir();
            FileHelper.deleteDirectory(directory);
        } else {
            for (GraffitiItem item : dbList) {
                // Rows missing a name or a hash are skipped but left in the database.
                if (item != null && !StringUtils.isNull(item.getFileName()) && !StringUtils.isNull(item.getCacheKey())) {
                    ImageFileInfo thumbInfo = new ImageFileInfo();
                    ImageFileInfo orgInfo = new ImageFileInfo();
                    String fileName = item.getFileName();
                    String uri = getFileUri(fileName);
                    String thumbUri = getFileUri("S_" + fileName);
                    // If either the full image or the thumbnail is missing, only the row is
                    // dropped (action 2); any surviving file stays on disk.
                    if (!FileHelper.fileExists(getFilePath(fileName)) || !FileHelper.fileExists(getFilePath("S_" + fileName))) {
                        handleGraffiti(fileName, 2);
                    } else {
                        thumbInfo.setFilePath(thumbUri);
                        orgInfo.setFilePath(uri);
                        item.setThumbInfo(thumbInfo);
                        item.setOriginalInfo(orgInfo);
                        graffitiList.add(item);
                    }
                }
            }
        }
        return graffitiList;
    }

    /**
     * Returns null when FileHelper cannot open the file, and saveGraffiti and isFileValid treat
     * that as failure.
     */
    public String getFileMd5(String fileName) {
        String path = getFilePath(fileName);
        InputStream ins = FileHelper.openInputStream(path);
        if (ins != null) {
            return Md5Util.streamToMd5(ins);
        }
        return null;
    }

    /**
     * True only when this account has a stored hash for the name and it equals the MD5 of the file
     * now on disk, so a changed or missing file reads as invalid.
     */
    public boolean isFileValid(String fileName) {
        String account = getAccount();
        String storedMd5 = GraffitiDbHelper.queryGraffitiMd5(account, fileName);
        String md5 = getFileMd5(fileName);
        if (StringUtils.isNull(storedMd5) || StringUtils.isNull(md5)) {
            return false;
        }
        return storedMd5.equals(md5);
    }

    /**
     * Prefers the logged-in account and falls back to userId. Every path and row here is keyed by
     * this value, so switching accounts changes which directory and rows are seen.
     */
    private String getAccount() {
        String account = TbadkCoreApplication.getCurrentAccount();
        return StringUtils.isNull(account) ? this.userId : account;
    }

    /**
     * Joins the current milliseconds with a new Object's default toString, which is its class name
     * and identity hash, so names made in the same millisecond still tend to differ, then hashes
     * the result.
     */
    public String generateFileName() {
        String fileName = System.currentTimeMillis() + new Object().toString();
        return Md5Util.toMd5(fileName);
    }

    /**
     * Uses the same limit as getMaxGraffitiCount: once 151 rows are stored, further saves are
     * refused.
     */
    public boolean isOverLimit() {
        return 151 <= getGraffitiCount();
    }

    @Override
    public int getGraffitiCount() {
        String account = getAccount();
        return GraffitiDbHelper.queryGraffitiCount(account);
    }

    @Override
    public int getMaxGraffitiCount() {
        return 151;
    }

    public void requestImage(String url, ResultCallback<Error> callback) {
        // Loads the url through ResourceLoaderManager with type 10 and a GraffitiDataManagerLoader
        // that saves the result. The -7999 callback below is reached only when the url is empty
        // and a callback is given.
        if (!StringUtils.isNull(url) || callback == null) {
            GraffitiDataManagerLoader loader = new GraffitiDataManagerLoader(this, callback);
            ResourceLoaderManager.getInstance().loadResource(url, 10, loader, null);
            return;
        }
        callback.onReturn(new Error(-7999));
    }

    /**
     * Background task started by GraffitiDataManagerLoader once an image has loaded; its Error
     * result reaches the callback in onPostExecute.
     */
    class SaveImageTask extends BdAsyncTask<String, Integer, Error> {
        private ResultCallback<Error> callback;
        private BdImage image;

        public SaveImageTask(BdImage image, ResultCallback<Error> callback) {
            this.image = image;
            this.callback = callback;
        }

        // stores the image at full size and a thumbnail with an "S_" prefix
        protected Error saveImage(String... params) {
            // Starts as -7999, so every failure without its own code reports -7999; a full quota
            // reports -1132 and success reports 0.
            Error error = new Error(-7999);
            // Refuses before decoding or writing anything once the count has reached
            // getMaxGraffitiCount.
            if (GraffitiDataManager.this.getGraffitiCount() >= GraffitiDataManager.this.getMaxGraffitiCount()) {
                error.setCode(-1132);
            } else if (this.image != null) {
                byte[] data = this.image.getImageByteArray();
                if (data != null) {
                    String fileName = GraffitiDataManager.this.generateFileName();
                    String directory = GraffitiDataManager.this.getGraffitiDir();
                    Bitmap originalBitmap;
                    try {
                        // A decode that runs out of memory returns the -7999 error instead of
                        // propagating.
                        originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (OutOfMemoryError e) {
                        return error;
                    }
                    // Both the full copy and the thumbnail are resized from the same decoded
                    // bitmap and saved at quality 100 in the account's directory.
                    Bitmap orgBitmap = BitmapHelper.getResizedBitmap(originalBitmap, 600);
                    String orgFile = FileHelper.saveBitmap(directory, fileName, orgBitmap, 100);
                    if (orgFile != null) {
                        Bitmap scaleBitmap = BitmapHelper.getResizedBitmap(originalBitmap, 150);
                        String thumbFile = FileHelper.saveBitmap(directory, "S_" + fileName, scaleBitmap, 100);
                        if (thumbFile != null) {
                            // saveGraffiti runs before the callback check, so the row is stored
                            // even when callback is null, but the code then stays -7999. If
                            // saveGraffiti fails, it has already removed the files.
                            if (GraffitiDataManager.this.saveGraffiti(fileName) && this.callback != null) {
                                if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
                                    scaleBitmap.recycle();
                                }
                                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                                    originalBitmap.recycle();
                                }
                                error.setCode(0);
                                return error;
                            }
                        } else {
                            // Recycles both bitmaps when the thumbnail could not be written.
                            if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
                                scaleBitmap.recycle();
                            }
                            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                                originalBitmap.recycle();
                            }
                        }
                    }
                }
            }
            return error;
        }

        @Override
        protected void onPostExecute(Error result) {
            super.onPostExecute(result);
            if (this.callback != null) {
                this.callback.onReturn(result);
            }
        }

        @Override
        protected Error doInBackground(String[] params) {
            return saveImage(params);
        }
    }

    /**
     * Reads a file from the current account's directory by name; pass S_ plus a name to get the
     * thumbnail.
     */
    public Bitmap getBitmap(String fileName) {
        if (!StringUtils.isNull(fileName)) {
            return FileHelper.readBitmap(null, getFilePath(fileName));
        }
        return null;
    }

    public void fetchGraffiti(String url, ResultCallback<Error> callback) {
        requestImage(url, callback);
    }

    /**
     * Only tears down the GraffitiMenuManager singleton; this manager's instance and userId are
     * kept.
     */
    public void destroy() {
        GraffitiMenuManager.getInstance().destroy();
    }

    /**
     * Base for resource-load callbacks that carry the caller's ResultCallback. As an inner class,
     * a subclass must be built with an enclosing GraffitiDataManager, as GraffitiDataManagerLoader
     * does.
     */
    abstract class BitmapLoadCallback<T> extends ResourceLoaderCallback<T> {
        ResultCallback<Error> callback;

        public BitmapLoadCallback(ResultCallback<Error> callback) {
            this.callback = callback;
        }
    }
}
