/*
 * Loads pages of graffiti for a thread and keeps the growing list shown on the wall.
 * requestAttitude sends the thread id, request count and page number. The listener accepts HTTP or
 * socket responses on the two command ids, keeps only those tagged with this model's unique id,
 * and reports through ThreadAttitudeCallback, with a toast for server errors. Callers hand pages
 * to setData, which appends their items after a single add-button entry; buildRows pairs that list
 * for AttitudeAdapter, and the find methods search it.
 */
package com.baidu.tieba.graffiti.wall;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.framework.listener.NetMessageListener;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.tbadk.BaseActivity;

import java.util.ArrayList;

public class ThreadAttitudeModel extends BdBaseModel {
    private BaseActivity<?> activity;
    /**
     * Starts as an empty ThreadAttitudeData and is replaced by each setData call.
     */
    private ThreadAttitudeData data;
    private ThreadAttitudeCallback callback;
    /**
     * Grows with every setData call and is never cleared here: index 0 is the add-button item, and
     * graffiti follow in the order of the pages.
     */
    private final ArrayList<GraffitiItem> items = new ArrayList<>();
    /**
     * Set and read only through setLoading and getLoading; sendRequest neither sets nor checks it.
     */
    private boolean loading;

    private NetMessageListener listener = new NetMessageListener(1003084, 309319) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            if (responsedMessage != null) {
                if (responsedMessage instanceof ResponseHttpThreadAttitudeMessage
                        || responsedMessage instanceof ResponseSocketThreadAttitudeMessage) {
                    // Responses to requests sent under another unique id are ignored, so several
                    // models can listen to the same command ids.
                    if (responsedMessage.getOrginalMessage().getTag() != ThreadAttitudeModel.this.getUniqueId()) {
                        return;
                    }

                    // On error the toast needs both a non-empty error string and an activity; the
                    // callback then gets false and null data.
                    if (responsedMessage.hasError()) {
                        if (!StringUtils.isNull(responsedMessage.getErrorString())
                                && ThreadAttitudeModel.this.activity != null) {
                            ThreadAttitudeModel.this.activity.showToast(responsedMessage.getErrorString());
                        }

                        if (ThreadAttitudeModel.this.callback != null) {
                            ThreadAttitudeModel.this.callback.onResult(false, null);
                        }
                    } else {
                        ThreadAttitudeModel.this.handleResponse(responsedMessage);
                    }
                }
            }
        }

    };

    public ThreadAttitudeModel(BaseActivity<?> activity) {
        super(activity.getPageContext());
        this.activity = activity;
        this.data = new ThreadAttitudeData();
        // Registered in the constructor so that it is already listening when requestAttitude sends
        // the first request.
        registerListener(listener);
    }

    public void requestAttitude(long threadId, int requestNum, int pageNum) {
        sendRequest(threadId, requestNum, pageNum);
    }

    private void sendRequest(long threadId, int requestNum, int pageNum) {
        RequestThreadAttitudeMessage requestMessage = new RequestThreadAttitudeMessage();
        requestMessage.setTid(threadId);
        requestMessage.setRequestNum(requestNum);
        requestMessage.setPageNum(pageNum);
        sendMessage(requestMessage);
    }

    /**
     * The subclass that matches supplies the data; if its getter returns null, responseData stays
     * null and the callback still runs. onMessage calls this only when hasError is false, so
     * success is true here.
     */
    private void handleResponse(ResponsedMessage<?> innerMessage) {
        if (innerMessage != null) {
            ThreadAttitudeData responseData = null;

            if (innerMessage instanceof ResponseHttpThreadAttitudeMessage) {
                if (((ResponseHttpThreadAttitudeMessage) innerMessage).getThreadAttitudeData() != null) {
                    responseData = ((ResponseHttpThreadAttitudeMessage) innerMessage).getThreadAttitudeData();
                }
            }

            if (innerMessage instanceof ResponseSocketThreadAttitudeMessage) {
                if (((ResponseSocketThreadAttitudeMessage) innerMessage).getThreadAttitudeData() != null) {
                    responseData = ((ResponseSocketThreadAttitudeMessage) innerMessage).getThreadAttitudeData();
                }
            }

            if (callback != null) {
                callback.onResult(!innerMessage.hasError(), responseData);
            }
        }
    }

    public interface ThreadAttitudeCallback {

        void onResult(boolean success, ThreadAttitudeData data);
    }

    public void setCallback(ThreadAttitudeCallback callback) {
        this.callback = callback;
    }

    public ThreadAttitudeData getThreadAttitudeData() {
        return data;
    }

    /**
     * For example: with items empty, a page of 3 graffiti gives 4 items (the add button plus 3); a
     * next page of 2 gives 6. A null data still inserts the add button when the list is empty.
     */
    public void setData(ThreadAttitudeData data) {
        this.data = data;

        // The first item is always the add button
        if (items.size() == 0) {
            GraffitiItem addItem = new GraffitiItem();
            addItem.setAddButton(true);
            items.add(addItem);
        }

        if (data != null) {
            if (data.getItems() != null) {
                items.addAll(data.getItems());
            }
        }

    }

    public ArrayList<GraffitiItem> getItems() {
        return items;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean cancelLoadData() {
        // Cancels this model's pending messages and always reports false.
        cancelMessage();
        return false;
    }

    @Override
    protected boolean LoadData() {
        return false;
    }

    /**
     * Compares gId with each item's gid as strings through String.valueOf and returns the index in
     * items, not a row index: index 3 is the right cell of row 1. The search stops with -1 at the
     * first null item, or when gId is empty.
     */
    public int findPositionByGid(String gId) {
        for (int i = 0; i < items.size(); i++) {
            GraffitiItem item = items.get(i);

            if (item == null || StringUtils.isNull(String.valueOf(item.getGid())) || StringUtils.isNull(gId)) {
                return -1;
            }

            if (gId.equals(String.valueOf(item.getGid()))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first item whose uid, as a string, equals uid; returns null when there is none
     * or when uid is empty.
     */
    public GraffitiItem findItemByUid(String uid) {
        for (int i = 0; i < items.size(); i++) {
            GraffitiItem item = items.get(i);

            if (item != null && !StringUtils.isNull(String.valueOf(item.getUid()))
                    && !StringUtils.isNull(uid) && uid.equals(String.valueOf(item.getUid()))) {
                return item;
            }
        }

        return null;
    }

    // Groups the items two per row
    public ArrayList<GraffitiRow> buildRows() {
        // For example, 5 items give the rows (0,1), (2,3) and (4, none). The extra i += 1 plus the
        // loop's i++ moves past both items of a pair, so item i lands in row i / 2.
        ArrayList<GraffitiRow> rows = new ArrayList<>();

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                GraffitiRow row = new GraffitiRow();

                row.setLeft(items.get(i));
                if (i + 1 < items.size()) {
                    row.setRight(items.get(i + 1));
                    i += 1;
                }
                rows.add(row);
            }
        }

        return rows;
    }
}
