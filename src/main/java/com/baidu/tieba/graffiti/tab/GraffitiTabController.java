/*
 * Shows saved graffiti as a paged grid inside a ViewPager and tracks which item the user has
 * picked. populatePages loads the saved list and puts a draw entry at the front. It splits the
 * list into pages of eight, builds one grid per page and updates the page indicator. The grid
 * click listener, onPageSelected and setPendingFileName share three fields that hold the
 * selection: selectedPage, mSelectedPosition and selectedItem. refreshSelectionState copies that
 * selection onto the adapter of the page being shown. The edit, delete and send buttons are dimmed
 * and not clickable unless setButtonsEnabled(true) has run for a picked item.
 */
package com.baidu.tieba.graffiti.tab;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.widget.IndicatorView;
import com.baidu.tbadk.core.atomData.GraffitiPaintActivityConfig;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.util.SkinManager;
import com.baidu.tbadk.core.util.StatisticItem;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.core.view.BaseViewPager;
import com.baidu.tbadk.core.view.LineGridView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.data.GraffitiItem;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;
import com.baidu.tieba.graffiti.paint.GraffitiPaintActivity;
import com.baidu.tieba.tbadkCore.util.GraffitiSaveQuota;

import java.util.ArrayList;
import java.util.List;

public class GraffitiTabController implements ViewPager.OnPageChangeListener {
    private GraffitiTabActivity activity;
    private TextView editButton;
    private View.OnClickListener clickListener;
    protected LinearLayout containerLayout;
    private TextView deleteButton;
    private GraffitiListAdapter mAdapter;
    protected View mEmptyView;
    protected IndicatorView pageIndicator;
    private GraffitiPagerAdapter pagerAdapter;
    private View rootView;
    private TextView sendButton;
    private View topDivider;
    private List<View> pageViews = new ArrayList<>();
    private List<GraffitiItem> graffitiItems = new ArrayList<>();
    /**
     * File name to preselect on the next page build. createGridPage clears it once a page contains
     * a matching item, and it stays set when nothing matches.
     */
    private String pendingFileName = null;
    /**
     * Index of the page on screen. It survives populatePages, which scrolls back to it after
     * rebuilding.
     */
    private int mCurrentPage = 0;
    /**
     * Page of the current selection, or -1 when nothing is selected. Together with
     * mSelectedPosition it marks one cell.
     */
    private int selectedPage = -1;
    /**
     * Position inside the selected page's grid (0 to 7), not an index into graffitiItems, or -1
     * when nothing is selected.
     */
    private int mSelectedPosition = -1;
    protected BaseViewPager viewPager = null;
    private GraffitiItem selectedItem = null;
    private TextView titleView = null;
    private View bottomDivider = null;

    /**
     * The layout is inflated and set as the content view first, because initViews looks up every
     * child view inside rootView.
     */
    public GraffitiTabController(GraffitiTabActivity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.rootView = LayoutInflater.from(this.activity.getPageContext().getPageActivity()).inflate(R.layout.activity_my_graffiti_tab, null);
        activity.setContentView(this.rootView);
        initViews();
    }

    private void initViews() {
        this.mEmptyView = this.rootView.findViewById(R.id.empty_view);
        this.mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraffitiTabController.this.activity.closeActivity();
            }
        });
        this.containerLayout = (LinearLayout) this.rootView.findViewById(R.id.graffiti_list_layout);
        this.editButton = (TextView) this.rootView.findViewById(R.id.edit_btn);
        this.editButton.setOnClickListener(this.clickListener);
        this.deleteButton = (TextView) this.rootView.findViewById(R.id.delete_btn);
        this.deleteButton.setOnClickListener(this.clickListener);
        this.sendButton = (TextView) this.rootView.findViewById(R.id.send_btn);
        this.sendButton.setOnClickListener(this.clickListener);
        this.titleView = (TextView) this.rootView.findViewById(R.id.tab_title);
        this.topDivider = this.rootView.findViewById(R.id.top_divider);
        this.bottomDivider = this.rootView.findViewById(R.id.bottom_divider);
        this.viewPager = (BaseViewPager) this.rootView.findViewById(R.id.graffiti_viewpager);
        this.viewPager.setOnPageChangeListener(this);
        this.pageIndicator = (IndicatorView) this.rootView.findViewById(R.id.graffiti_tab_indicator);
        // Nothing is selected at start, so the action buttons begin dimmed and unclickable.
        setButtonsEnabled(false);
    }

    /**
     * Rebuilds every page from the stored list. Each call adds one fresh draw entry at index 0, so
     * the list always holds at least one item and at least one page is built.
     */
    public void populatePages() {
        this.pageViews.clear();
        this.viewPager.setAdapter(null);
        this.graffitiItems = GraffitiDataManager.getInstance().getGraffitiList();
        // The leading entry opens the paint screen instead of holding a saved graffiti
        GraffitiItem item = new GraffitiItem();
        item.drawEntry = true;
        this.graffitiItems.add(0, item);
        int graffitiSize = ListUtils.getCount(this.graffitiItems);
        // Eight items per page (4 columns x 2 rows)
        int totalPage = (int) Math.ceil(graffitiSize / 8.0d);
        for (int i = 0; i < totalPage; i++) {
            List<GraffitiItem> graffitiList = new ArrayList<>();
            if (i == totalPage - 1) {
                // This branch is taken when the last page holds exactly one item. For example,
                // with 9 items the last page index is 1 and 1 * 8 = 8 = 9 - 1, so a new one-item
                // list is made instead of a subList.
                if (i * 8 == graffitiSize - 1) {
                    graffitiList.add(ListUtils.getItem(this.graffitiItems, graffitiSize - 1));
                } else {
                    // subList returns views backed by graffitiItems, so each page's adapter reads
                    // straight from that list.
                    graffitiList = this.graffitiItems.subList(i * 8, graffitiSize);
                }
            } else {
                graffitiList = this.graffitiItems.subList(i * 8, (i + 1) * 8);
            }
            this.pageViews.add(createGridPage(graffitiList, i));
        }
        this.pagerAdapter = new GraffitiPagerAdapter(this.pageViews);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Returns to the page shown before the rebuild. ViewPager limits the index to the range of
        // the new page count.
        this.viewPager.setCurrentItem(this.mCurrentPage);
        updatePageIndicator();
    }

    /**
     * Reapplies theme colors and indicator dot drawables after a skin change. The grid line color
     * is set only when a page is built.
     */
    public void onChangeSkinType() {
        SkinManager.setBackgroundColor(this.containerLayout, R.color.cp_bg_line_d);
        SkinManager.setViewTextColor(this.titleView, R.color.cp_cont_c, 1);
        SkinManager.setBackgroundColor(this.topDivider, R.color.cp_bg_line_b);
        SkinManager.setBackgroundColor(this.bottomDivider, R.color.cp_bg_line_b);
        this.pageIndicator.setSelector(SkinManager.getDrawable(R.drawable.point_live_s));
        this.pageIndicator.setDrawable(SkinManager.getDrawable(R.drawable.point_live_n));
    }

    /**
     * Builds one page: a 4-column, 2-row grid over up to eight items. Every page gets its own
     * adapter and its own click listener.
     */
    private GridView createGridPage(List<GraffitiItem> graffitiList, int pageIndex) {
        LineGridView gridView = new LineGridView(this.activity.getActivity());
        gridView.setColumnCount(4);
        gridView.setRowCount(2);
        gridView.setBackgroundLineResource(SkinManager.getColor(R.color.cp_bg_line_b));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setNumColumns(4);
        gridView.setSelector(R.color.common_color_10022);
        gridView.setOnItemClickListener(new GridItemClickListener());
        // Only the page that holds the pending file records the selection. Clearing
        // pendingFileName on a match stops later pages from searching. The highlight itself is
        // applied later by refreshSelectionState.
        if (this.pendingFileName != null) {
            for (int i = 0; i < ListUtils.getCount(graffitiList); i++) {
                GraffitiItem item = ListUtils.getItem(graffitiList, i);
                if (item != null && this.pendingFileName.equals(item.getFileName())) {
                    this.mSelectedPosition = i;
                    this.selectedPage = pageIndex;
                    this.selectedItem = item;
                    this.pendingFileName = null;
                    break;
                }
            }
        }
        GraffitiListAdapter adapter = new GraffitiListAdapter(this.activity.getActivity(), this.activity.getImageManager());
        adapter.setGraffitiList(graffitiList);
        adapter.setDrawItemMode(pageIndex);
        gridView.setAdapter(adapter);
        return gridView;
    }

    private void updatePageIndicator() {
        if (this.viewPager == null || this.viewPager.getAdapter() == null) {
            // INVISIBLE keeps the indicator's space. The indicator shows only with two or more
            // pages.
            this.pageIndicator.setVisibility(View.INVISIBLE);
        } else if (this.viewPager.getAdapter().getCount() <= 1) {
            this.pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            this.pageIndicator.setVisibility(View.VISIBLE);
            this.pageIndicator.setCount(this.viewPager.getAdapter().getCount());
            // Reads mCurrentPage, so callers must update it before calling this method, as
            // onPageSelected does.
            this.pageIndicator.setPosition(this.mCurrentPage);
        }
    }

    /**
     * Brings the shown page's highlight in line with the shared selection. Only the current page
     * is updated, and other pages are corrected when they come into view. It does nothing if there
     * are no pages or mCurrentPage is out of range.
     */
    private void refreshSelectionState() {
        int count = ListUtils.getCount(this.pageViews);
        if (count != 0 && this.mCurrentPage >= 0 && this.mCurrentPage < count && ListUtils.getItem(this.pageViews, this.mCurrentPage) instanceof GridView) {
            GridView gridView = (GridView) ListUtils.getItem(this.pageViews, this.mCurrentPage);
            if (gridView != null && gridView.getAdapter() != null) {
                this.mAdapter = (GraffitiListAdapter) gridView.getAdapter();
                this.mAdapter.setDrawItemMode(this.mCurrentPage);
                // The three checks run in order. The first removes a highlight from a page that
                // does not hold the selection. The second and third set or correct the highlight
                // on the page that does. Each calls notifyDataSetChanged only when it changes
                // something.
                if (this.mAdapter.getSelectedPosition() >= 0 && this.mCurrentPage != this.selectedPage) {
                    this.mAdapter.setSelectedPosition(-1);
                    this.mAdapter.notifyDataSetChanged();
                }
                if (this.mAdapter.getSelectedPosition() < 0 && this.mCurrentPage == this.selectedPage) {
                    this.mAdapter.setSelectedPosition(this.mSelectedPosition);
                    this.mAdapter.notifyDataSetChanged();
                }
                if (this.mAdapter.getSelectedPosition() >= 0 && this.mCurrentPage == this.selectedPage && this.mAdapter.getSelectedPosition() != this.mSelectedPosition) {
                    this.mAdapter.setSelectedPosition(this.mSelectedPosition);
                    this.mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // mCurrentPage is stored first because both of the following calls read it.
        this.mCurrentPage = position;
        updatePageIndicator();
        refreshSelectionState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Sets text color and clickability together. The click listeners stay attached, and clickable
     * false is what stops taps from reaching them.
     */
    public void setButtonsEnabled(boolean enable) {
        if (enable) {
            SkinManager.setViewTextColor(this.editButton, R.color.btn_graffiti_selector, 1);
            SkinManager.setViewTextColor(this.sendButton, R.color.btn_graffiti_selector, 1);
            SkinManager.setViewTextColor(this.deleteButton, R.color.btn_graffiti_selector, 1);
            this.editButton.setClickable(true);
            this.deleteButton.setClickable(true);
            this.sendButton.setClickable(true);
            return;
        }
        SkinManager.setViewTextColor(this.editButton, R.color.cp_cont_e, 1);
        SkinManager.setViewTextColor(this.sendButton, R.color.cp_cont_e, 1);
        SkinManager.setViewTextColor(this.deleteButton, R.color.cp_cont_e, 1);
        this.editButton.setClickable(false);
        this.deleteButton.setClickable(false);
        this.sendButton.setClickable(false);
    }

    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the already selected item clears the selection
            boolean alreadySelected = false;
            // Worked out before the shared fields are overwritten. Tapping cell 2 on page 0
            // selects it, and tapping that cell again on the same page clears it.
            if (GraffitiTabController.this.selectedPage == GraffitiTabController.this.mCurrentPage && GraffitiTabController.this.mSelectedPosition == position) {
                alreadySelected = true;
            }
            GraffitiTabController.this.selectedItem = null;
            GraffitiListAdapter gridAdapter = (GraffitiListAdapter) parent.getAdapter();
            if (gridAdapter != null) {
                GraffitiItem thisItem = gridAdapter.getGraffiti(position);
                if (thisItem != null) {
                    GraffitiTabController.this.selectedItem = thisItem;
                    GraffitiTabController.this.setButtonsEnabled(true);
                }
                // The page and position are recorded even when the adapter returns no item for the
                // position, and selectedItem then stays null.
                GraffitiTabController.this.selectedPage = GraffitiTabController.this.mCurrentPage;
                GraffitiTabController.this.mSelectedPosition = position;
                // On a second tap all three selection fields go back to none (-1, -1, null) and
                // the buttons are dimmed.
                if (alreadySelected) {
                    GraffitiTabController.this.setButtonsEnabled(false);
                    GraffitiTabController.this.mSelectedPosition = -1;
                    GraffitiTabController.this.selectedPage = -1;
                    GraffitiTabController.this.selectedItem = null;
                    gridAdapter.setSelectedPosition(GraffitiTabController.this.mSelectedPosition);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    gridAdapter.setSelectedPosition(position);
                    gridAdapter.notifyDataSetChanged();
                }
                // Of the entries built here, only the leading one is the draw entry. Tapping it opens
                // the paint screen for request 25001 only while savedCount is below maxCount. If
                // the task or its data is null, nothing opens.
                if (thisItem != null && thisItem.drawEntry) {
                    // The response data, when present, is read as a GraffitiSaveQuota holding
                    // saved and maximum counts.
                    CustomResponsedMessage response = MessageManager.getInstance().runTask(2016440, GraffitiSaveQuota.class);
                    if (response != null) {
                        GraffitiSaveQuota graffitiSaveQuota = (GraffitiSaveQuota) response.getData();
                        if (graffitiSaveQuota != null) {
                            if (graffitiSaveQuota.getSavedCount() >= graffitiSaveQuota.getMaxCount()) {
                                GraffitiTabController.this.activity.showToast(GraffitiTabController.this.activity.getResources().getString(R.string.graffiti_save_full));
                            } else {
                                GraffitiPaintActivityConfig config = new GraffitiPaintActivityConfig(GraffitiTabController.this.activity.getActivity(), 1);
                                config.startActivityForResult(25001, GraffitiPaintActivity.class);
                            }
                        }
                    }
                    // The buttons are dimmed whatever the quota check decided. The draw entry
                    // stays in selectedItem and stays highlighted unless this tap cleared the
                    // selection.
                    GraffitiTabController.this.setButtonsEnabled(false);
                    // A draw-entry tap logs obj_type 1. Any other tap logs obj_type 4, including
                    // taps that clear a selection.
                    TiebaStatic.log(new StatisticItem("c10973").param("obj_type", 1));
                    return;
                }
                TiebaStatic.log(new StatisticItem("c10973").param("obj_type", 4));
            }
        }
    }

    /**
     * The name is stored before populatePages so that createGridPage can find it while the pages
     * are built. If nothing matches, selectedPage keeps its earlier value, which ViewPager limits
     * to a valid page.
     */
    public void setPendingFileName(String fileName) {
        this.pendingFileName = fileName;
        populatePages();
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            this.viewPager.setCurrentItem(this.selectedPage);
            // The buttons turn on when selectedItem holds an item, whether it came from this match
            // or from an earlier selection.
            setButtonsEnabled(this.selectedItem != null);
            // Called directly so the highlight is applied even when the shown page does not
            // change.
            refreshSelectionState();
        }
    }

    /**
     * Asks the user to confirm a delete. The caller's listener handles the positive button, and
     * cancel only dismisses the dialog.
     */
    public void showDeleteConfirmDialog(TbAlertDialog.OnDialogButtonClickListener confirmListener) {
        TbAlertDialog dialog = new TbAlertDialog(this.activity.getActivity());
        dialog.setMessageId(R.string.graffiti_delete_dialog_title);
        dialog.setPositiveButton(R.string.confirm, confirmListener);
        dialog.setNegativeButton(R.string.cancel, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog tbAlertDialog) {
                tbAlertDialog.dismiss();
            }
        });
        dialog.create(this.activity.getPageContext()).show();
    }

    /**
     * Returns null when nothing is selected. It can also return the draw entry after that entry
     * was tapped.
     */
    public GraffitiItem getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Changes only the position. selectedPage, selectedItem and the on-screen highlight stay as
     * they are until refreshSelectionState runs again.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }
}
