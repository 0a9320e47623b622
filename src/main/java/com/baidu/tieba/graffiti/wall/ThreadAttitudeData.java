/*
 * Parsed form of one page of the graffiti list response: paging numbers, page-level info, and the
 * graffiti items that pass validation.
 */
package com.baidu.tieba.graffiti.wall;

import java.util.ArrayList;

import tbclient.GetGraffitiList.DataRes;

public class ThreadAttitudeData {

    private int pageNum;
    private int total;
    private int hasMore;
    private int requestNum;
    private int totalPb;
    private GraffitiPageInfo pageData;
    private ArrayList<GraffitiItem> items;

    public ThreadAttitudeData() {
        this.items = new ArrayList<GraffitiItem>();
        this.pageData = new GraffitiPageInfo();
    }

    /**
     * Returns without any change when data, its page or its list is null, and then page_data is
     * not loaded either. Items that fail isValid are dropped. Items are appended, so parsing twice
     * into one object keeps both lists.
     */
    public void parse(DataRes data) {
        if (data == null || data.page == null || data.list == null) {
            return;
        }

        pageNum = data.page.pn;
        hasMore = data.page.has_more;
        requestNum = data.page.rn;
        totalPb = data.page.total_pb;
        total = data.page.total;

        for (int i = 0; i < data.list.size(); i++) {
            GraffitiItem item = new GraffitiItem();
            item.parse(data.list.get(i));
            if (item.isValid()) {
                items.add(item);
            }
        }

        pageData.load(data.page_data);
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getHasMore() {
        return hasMore;
    }

    public ArrayList<GraffitiItem> getItems() {
        return items;
    }

    public GraffitiPageInfo getPageData() {
        return pageData;
    }

}
