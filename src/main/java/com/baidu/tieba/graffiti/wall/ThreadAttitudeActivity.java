/*
 * Shows the graffiti posted on one thread as a list that loads 10 items per page through
 * ThreadAttitudeModel and is drawn by ThreadAttitudeView. A tap on the add item opens the drawing
 * screen, asking first when the user already has graffiti there. A tap on an item already voted on
 * replays the vote animation. Any other tap sends a vote through GraffitiVoteModel and keeps the
 * tapped tag in pendingTag, so onSuccess can animate it and raise the count. A long press opens
 * the item menu. Two broadcast listeners keep the list in step with deletions (2001414) and newly
 * committed graffiti (2016444).
 */
package com.baidu.tieba.graffiti.wall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.convert.NumberParser;
import com.baidu.adp.lib.util.NetworkUtil;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.adp.lib.util.ToastUtil;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.GraffitiTabActivityConfig;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.ListUtils;
import com.baidu.tbadk.core.view.NoNetworkView;
import com.baidu.tbadk.core.view.PullRefreshView;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.CommitResult;
import com.baidu.tieba.graffiti.GraffitiDeleteData;
import com.baidu.tieba.graffiti.GraffitiImageResult;
import com.baidu.tieba.graffiti.GraffitiJumper;
import com.baidu.tieba.graffiti.GraffitiNavigator;
import com.baidu.tieba.graffiti.data.GraffitiVoteFromType;
import com.baidu.tieba.graffiti.vote.GraffitiVoteModel;

import java.util.List;

public class ThreadAttitudeActivity extends BaseActivity<ThreadAttitudeActivity> implements GraffitiVoteModel.GraffitiVoteListener, ThreadAttitudeModel.ThreadAttitudeCallback {
    private BdListView.OnScrollToBottomListener scrollListener;
    private View.OnClickListener attitudeClickListener;
    private GraffitiVoteModel voteModel;
    private ThreadAttitudeModel attitudeModel;
    private View.OnLongClickListener onLongClickListener;
    private ThreadAttitudeView attitudeView;
    private GraffitiClickTag pendingTag;
    private TbAlertDialog dialog;
    private long tid;
    private long fid;
    /**
     * Removes a deleted graffiti, as broadcast by DeleteGraffittiModel, from the model's list and
     * rebuilds the rows from what is left.
     */
    private CustomMessageListener deleteListener = new CustomMessageListener(2001414) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && (customResponsedMessage.getData() instanceof GraffitiDeleteData)) {
                GraffitiDeleteData graffitiDeleteData = (GraffitiDeleteData) customResponsedMessage.getData();
                if (graffitiDeleteData != null && graffitiDeleteData.getGraffitiInfo() != null) {
                    ThreadAttitudeActivity.this.attitudeModel.getItems().remove(graffitiDeleteData.getGraffitiInfo());
                    // A page holds 10 items. Below that there is nothing more to load, so the
                    // footer is hidden.
                    if (ThreadAttitudeActivity.this.attitudeModel.getItems().size() < 10) {
                        ThreadAttitudeActivity.this.attitudeView.setMoreFooterVisibility(View.GONE);
                    }
                    ThreadAttitudeActivity.this.attitudeView.setData(ThreadAttitudeActivity.this.attitudeModel.buildRows());
                }
            }
        }
    };
    /**
     * Takes in a newly committed graffiti, but only when the commit's thread id equals the thread
     * id of the page already loaded. A commit before the first page arrives is ignored.
     */
    private final CustomMessageListener graffitiUpdateListener = new CustomMessageListener(2016444) {
        @Override
        public void onMessage(CustomResponsedMessage<?> customResponsedMessage) {
            GraffitiInfo graffitiInfo;
            if (ThreadAttitudeActivity.this.attitudeModel != null && customResponsedMessage != null && customResponsedMessage.getData() != null && (customResponsedMessage.getData() instanceof CommitResult)) {
                CommitResult commitResult = (CommitResult) customResponsedMessage.getData();
                String threadId = commitResult.getThreadId();
                // The loaded thread id is a long, so it is turned into a string to compare with
                // the commit's id. For example, 123 becomes "123".
                if (!TextUtils.isEmpty(threadId) && ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData() != null && ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData().getPageData() != null && threadId.equals("" + ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData().getPageData().getThreadId()) && (graffitiInfo = commitResult.getGraffitiInfo()) != null) {
                    // replace the user's previous graffiti with the new one, placed right after the first entry
                    GraffitiItem previousItem = ThreadAttitudeActivity.this.attitudeModel.findItemByUid(String.valueOf(graffitiInfo.getUid()));
                    if (previousItem != null) {
                        ThreadAttitudeActivity.this.attitudeModel.getItems().remove(previousItem);
                    }
                    GraffitiItem graffitiItem = new GraffitiItem(graffitiInfo);
                    ThreadAttitudeActivity.this.attitudeModel.getItems().add(1, graffitiItem);
                    ThreadAttitudeActivity.this.attitudeView.setData(ThreadAttitudeActivity.this.attitudeModel.buildRows());
                }
            }
        }
    };

    /**
     * Order matters here. parseIntent sets tid and fid before refreshData uses them. initListeners
     * must run before initUI, because the view constructor is given the three listener fields.
     * initUI creates the model that refreshData calls setLoading on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(savedInstanceState);
        initListeners();
        initUI();
        bindViewListeners();
        refreshData();
        registerListener(this.deleteListener);
        registerListener(this.graffitiUpdateListener);
    }

    /**
     * The launching intent wins whenever one is present. The saved bundle is read only when
     * getIntent returns null, and ids missing from either source default to 0.
     */
    private void parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            this.tid = intent.getLongExtra("tid", 0L);
            this.fid = intent.getLongExtra("fid", 0L);
        } else if (savedInstanceState != null) {
            this.tid = savedInstanceState.getLong("tid");
            this.fid = savedInstanceState.getLong("fid", 0L);
        }
    }

    private void initListeners() {
        this.attitudeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only for a logged-in user, a view tagged with a GraffitiClickTag, and after
                // the first page has loaded. The vote branch below needs the loaded page data for
                // the forum id.
                if (ThreadAttitudeActivity.this.checkUpIsLogin() && (view.getTag() instanceof GraffitiClickTag) && ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData() != null) {
                    GraffitiClickTag graffitiClickTag = (GraffitiClickTag) view.getTag();
                    if (graffitiClickTag != null && graffitiClickTag.item != null && graffitiClickTag.holder != null) {
                        if (graffitiClickTag.item.isAddItem()) {
                            // ask before drawing again when the user already has a graffiti here
                            if (ThreadAttitudeActivity.this.hasOwnGraffiti(ThreadAttitudeActivity.this.attitudeModel.getItems())) {
                                ThreadAttitudeActivity.this.showDrawConfirmDialog(ThreadAttitudeActivity.this.getPageContext());
                            } else {
                                GraffitiJumper.jumpToGraffiti(ThreadAttitudeActivity.this.getPageContext().getPageActivity(), String.valueOf(ThreadAttitudeActivity.this.tid), String.valueOf(ThreadAttitudeActivity.this.fid), 2);
                            }
                        } else if (graffitiClickTag.item.getVoteStatus() == 1) {
                            // Each row holder has two vote views, and isLeft picks which one the
                            // tapped item occupies.
                            if (graffitiClickTag.isLeft) {
                                GraffitiNavigator.playVoteAnimation(ThreadAttitudeActivity.this.getPageContext().getPageActivity(), graffitiClickTag.holder.leftVoteView, R.drawable.qb_biaotai_big);
                            } else {
                                GraffitiNavigator.playVoteAnimation(ThreadAttitudeActivity.this.getPageContext().getPageActivity(), graffitiClickTag.holder.rightVoteView, R.drawable.qb_biaotai_big);
                            }
                        } else {
                            // Only the latest vote tap is remembered. A second tap before the
                            // first reply arrives replaces the tag, so onSuccess will ignore the
                            // first reply because its gid no longer matches.
                            ThreadAttitudeActivity.this.pendingTag = graffitiClickTag;
                            // The forum id comes from the loaded page data, not from the fid field
                            // read from the intent.
                            long forumId = ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData().getPageData().getForumId();
                            ThreadAttitudeActivity.this.voteModel.setVoteTarget(String.valueOf(ThreadAttitudeActivity.this.tid), String.valueOf(forumId), String.valueOf(graffitiClickTag.item.getGid()), GraffitiVoteFromType.Wall);
                            ThreadAttitudeActivity.this.voteModel.sendVote(String.valueOf(ThreadAttitudeActivity.this.tid), String.valueOf(forumId), String.valueOf(graffitiClickTag.item.getGid()), graffitiClickTag.item.getVoteSign(), 3);
                        }
                    }
                }
            }
        };
        this.onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Uses the same login, tag and loaded-data checks as a tap. The add item has no
                // menu.
                if (ThreadAttitudeActivity.this.checkUpIsLogin() && (view.getTag() instanceof GraffitiClickTag) && ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData() != null) {
                    GraffitiClickTag graffitiClickTag = (GraffitiClickTag) view.getTag();
                    GraffitiPageInfo pageData = ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData().getPageData();
                    if (graffitiClickTag != null && graffitiClickTag.item != null && pageData != null && !graffitiClickTag.item.isAddItem()) {
                        GraffitiMenuManager.getInstance().show(ThreadAttitudeActivity.this.getPageContext(), graffitiClickTag.item, pageData);
                    }
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        };
        this.scrollListener = new BdListView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                // When offline, the footer shows the loading text but no request is sent.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ThreadAttitudeActivity.this.attitudeView.setFooterText(TbadkCoreApplication.getInst().getString(R.string.loading));
                } else if (ThreadAttitudeActivity.this.attitudeModel != null) {
                    // A hasMore of 1 asks for the next page of 10. For example, after page 2 has
                    // loaded, page 3 is requested. Any other value shows the no-more footer.
                    if (ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData().getHasMore() == 1) {
                        ThreadAttitudeActivity.this.attitudeView.setFooterText(TbadkCoreApplication.getInst().getString(R.string.loading));
                        ThreadAttitudeActivity.this.loadAttitudes(ThreadAttitudeActivity.this.tid, 10, ThreadAttitudeActivity.this.attitudeModel.getThreadAttitudeData().getPageNum() + 1);
                        return;
                    }
                    ThreadAttitudeActivity.this.attitudeView.setFooterText(TbadkCoreApplication.getInst().getString(R.string.no_more_graffitti));
                }
            }
        };
    }

    private void initUI() {
        this.attitudeView = new ThreadAttitudeView(this, this.attitudeClickListener, this.onLongClickListener, this.scrollListener);
        this.attitudeModel = new ThreadAttitudeModel(this);
        this.attitudeModel.setCallback(this);
        this.voteModel = new GraffitiVoteModel(getActivity());
        this.voteModel.setListener(this);
    }

    private void bindViewListeners() {
        this.attitudeView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isSubFrsList) {
                // A pull refresh restarts from page 1. The loading flag makes onResult clear the
                // old items before the new page is applied.
                ThreadAttitudeActivity.this.loadAttitudes(ThreadAttitudeActivity.this.tid, 10, 1);
                ThreadAttitudeActivity.this.attitudeModel.setLoading(true);
            }
        });
        this.attitudeView.addNetworkChangeListener(new NoNetworkView.NetworkChangeListener() {
            @Override
            public void onNetworkChange(boolean isNetworkAvailable) {
                // When the network comes back, the error and no-network views are hidden and a
                // pull refresh is started. When it drops, only the no-network banner is shown.
                if (isNetworkAvailable) {
                    if (ThreadAttitudeActivity.this.attitudeModel != null) {
                        ThreadAttitudeActivity.this.hideNetRefreshView(ThreadAttitudeActivity.this.attitudeView.getRootView());
                        ThreadAttitudeActivity.this.attitudeView.setNoNetworkViewVisibility(View.GONE);
                        ThreadAttitudeActivity.this.attitudeView.setListVisibility(View.VISIBLE);
                        ThreadAttitudeActivity.this.attitudeView.startPullRefresh();
                    }
                    return;
                }
                ThreadAttitudeActivity.this.attitudeView.setNoNetworkViewVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * When offline, no request is sent. Only the pull-refresh indicator is stopped, so it does not
     * keep spinning.
     */
    private void loadAttitudes(long tid, int requestNum, int pageNum) {
        if (!NetworkUtil.isNetworkAvailable()) {
            this.attitudeView.completePullRefresh();
        } else if (this.attitudeModel != null) {
            this.attitudeModel.requestAttitude(tid, requestNum, pageNum);
        }
    }

    @Override
    public void onChangeSkinType(int skinType) {
        super.onChangeSkinType(skinType);
        this.attitudeView.onChangeSkinType(skinType);
        changeSkinType(skinType);
    }

    @Override
    protected void onNetRefreshButtonClicked() {
        hideNetRefreshView(this.attitudeView.getRootView());
        refreshData();
    }

    /**
     * The refresh indicator and loading view are dismissed on every result. A failed or empty
     * result hides the list and shows the refresh view.
     */
    @Override
    public void onResult(boolean success, ThreadAttitudeData data) {
        this.attitudeView.completePullRefresh();
        hideLoadingView(this.attitudeView.getRootView());
        if (!success || data == null || this.attitudeView == null) {
            this.attitudeView.setListVisibility(View.GONE);
            showNetRefreshView(this.attitudeView.getRootView(), null);
            return;
        }
        // The loading flag marks a first-page reload. Old items are cleared only when the new page
        // has items, so a reload that returns nothing keeps the previous list and the flag stays
        // set.
        if (this.attitudeModel.getLoading()) {
            if (data.getItems() != null && data.getItems().size() > 0) {
                this.attitudeModel.getItems().clear();
                this.attitudeModel.setLoading(false);
            }
        }
        // The item count is read after setData applies the new page.
        this.attitudeModel.setData(data);
        // Fewer than 10 items hides the footer. Otherwise, hasMore 0 shows the no-more text and
        // any other value shows the more text. For example, 25 items with hasMore 1 shows the more
        // text.
        if (this.attitudeModel.getItems().size() < 10) {
            this.attitudeView.setMoreFooterVisibility(View.GONE);
        } else if (data.getHasMore() == 0) {
            this.attitudeView.setFooterText(getResources().getString(R.string.no_more_graffitti));
        } else {
            this.attitudeView.setFooterText(getResources().getString(R.string.recommend_frs_hot_thread_more));
        }
        // One item or none is treated like an empty result: the list is hidden and the refresh
        // view is shown.
        if (this.attitudeModel.getItems().size() > 1) {
            this.attitudeView.setData(this.attitudeModel.buildRows());
            this.attitudeView.notifyDataSetChanged();
            return;
        }
        this.attitudeView.setListVisibility(View.GONE);
        showNetRefreshView(this.attitudeView.getRootView(), null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only tid is stored. When parseIntent falls back to the bundle, fid therefore takes its
        // default of 0.
        outState.putLong("tid", this.tid);
    }

    /**
     * The loading view is shown first. When offline, it is swapped for the no-network and refresh
     * views and nothing is requested. When online, the loading flag is set so onResult replaces
     * the list with page 1 of 10.
     */
    private void refreshData() {
        showLoadingView(this.attitudeView.getRootView(), true);
        if (!NetworkUtil.isNetworkAvailable()) {
            this.attitudeView.setNoNetworkViewVisibility(View.VISIBLE);
            hideLoadingView(this.attitudeView.getRootView());
            this.attitudeView.setListVisibility(View.GONE);
            showNetRefreshView(this.attitudeView.getRootView(), getResources().getString(R.string.neterror), true);
            return;
        }
        this.attitudeModel.setLoading(true);
        loadAttitudes(this.tid, 10, 1);
    }

    @Override
    protected void onDestroy() {
        // The confirm dialog is dismissed and the list, banner and footer views are released. The
        // shared menu manager is also torn down, since it is a singleton and outlives this screen.
        super.onDestroy();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        releaseViews();
        GraffitiMenuManager.getInstance().destroy();
    }

    private void releaseViews() {
        if (this.attitudeView != null) {
            this.attitudeView.destroyListView();
            this.attitudeView.destroyNoNetworkView();
            this.attitudeView.destroyFooterView();
        }
    }

    @Override
    public void onSuccess(int errorCode, String threadId, String forumId, String gid, String message, boolean sameSource) {
        GraffitiItem graffitiItem;
        int position;
        // A reply counts only if its gid matches the item of the last vote tap. Replies for older
        // taps are ignored.
        if (this.pendingTag != null && this.pendingTag.holder != null && this.pendingTag.item != null && gid.equals(String.valueOf(this.pendingTag.item.getGid()))) {
            if (this.pendingTag.isLeft) {
                GraffitiNavigator.playVoteAnimation(getPageContext().getPageActivity(), this.pendingTag.holder.leftVoteView, R.drawable.qb_biaotai_big);
            } else {
                GraffitiNavigator.playVoteAnimation(getPageContext().getPageActivity(), this.pendingTag.holder.rightVoteView, R.drawable.qb_biaotai_big);
            }
            // The item is looked up again by gid rather than trusted from the tag. A null gid
            // gives -1, and nothing is updated.
            if (!StringUtils.isNull(gid)) {
                position = this.attitudeModel.findPositionByGid(gid);
            } else {
                position = -1;
            }
            // Skipping items that already have status 1 stops the count from rising twice for one
            // item. For example, a count of 5 becomes 6 with status 1.
            if (position >= 0 && (graffitiItem = ListUtils.getItem(this.attitudeModel.getItems(), position)) != null && graffitiItem.getVoteStatus() != 1) {
                graffitiItem.setVoteStatus(1);
                // this code means the vote already existed, so the count stays as it is
                if (errorCode != 2340002) {
                    graffitiItem.setVoteCount(graffitiItem.getVoteCount() + 1);
                }
                this.attitudeView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        // Shows the error message from the vote model as a toast. The item's vote status and count
        // stay unchanged.
        ToastUtil.showToast(getApplicationContext(), errorMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image result is broadcast even with an empty file name, but the tab screen opens
        // only when a file name is present.
        if (requestCode == 25001 && resultCode == RESULT_OK && data != null) {
            String fileName = data.getStringExtra("graffiti_file_name");
            // When the result has no "from" extra, it is sent as -1.
            int from = data.getIntExtra("from", -1);
            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2016439, new GraffitiImageResult(fileName, from)));
            if (!TextUtils.isEmpty(fileName)) {
                new GraffitiTabActivityConfig(getPageContext().getPageActivity(), String.valueOf(this.tid), String.valueOf(this.fid), fileName).start();
            }
        }
    }

    /**
     * True when any item has type 1, a positive gid and a positive uid equal to the current
     * account. An account id that cannot be parsed becomes -1, which never matches because uid
     * must be positive.
     */
    private boolean hasOwnGraffiti(List<GraffitiItem> items) {
        if (!ListUtils.isEmpty(items)) {
            long currentUid = NumberParser.parseLong(TbadkCoreApplication.getCurrentAccount(), -1L);
            for (GraffitiItem graffitiItem : items) {
                if (graffitiItem != null && graffitiItem.getType() == 1 && graffitiItem.getGid() > 0 && graffitiItem.getUid() > 0 && graffitiItem.getUid() == currentUid) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Any dialog still showing is dismissed before a new one replaces it, so only one is on
     * screen. The field keeps the latest one so onDestroy can dismiss it.
     */
    private void showDrawConfirmDialog(PageContext<?> pageContext) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = new TbAlertDialog(pageContext.getPageActivity());
        this.dialog.setMessage(TbadkCoreApplication.getInst().getString(R.string.graffiti_dialog_text));
        this.dialog.setPositiveButton(R.string.alert_yes_button, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog tbAlertDialog) {
                // Confirming opens the drawing screen with the same arguments as the path for a
                // user with no graffiti yet.
                GraffitiJumper.jumpToGraffiti(ThreadAttitudeActivity.this.getPageContext().getPageActivity(), String.valueOf(ThreadAttitudeActivity.this.tid), String.valueOf(ThreadAttitudeActivity.this.fid), 2);
                tbAlertDialog.dismiss();
            }
        });
        this.dialog.setNegativeButton(R.string.cancel, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog tbAlertDialog) {
                tbAlertDialog.dismiss();
            }
        });
        this.dialog.setCancelable(true);
        this.dialog.create(pageContext);
        this.dialog.show();
    }
}
