/*
 * Shows the long-press menu for one graffiti and carries out the choice made. One shared instance
 * keeps the current ListMenuDialog and a menuShowing flag. show closes any menu still open and
 * works out whether the viewer owns the graffiti, then showMenu builds a list of one or two
 * entries. onMenuItemClick closes the menu and then either saves the image through
 * GraffitiDataManager, reporting the outcome by toast, or opens a confirmation whose positive
 * button sends the delete request. destroy drops the shared instance.
 */
package com.baidu.tieba.graffiti.wall;

import android.view.View;
import android.widget.TextView;

import com.baidu.adp.base.PageContext;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.ToastUtils;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tbadk.core.dialog.ListMenuDialog;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.util.Error;
import com.baidu.tbadk.util.ResultCallback;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiImageResult;
import com.baidu.tieba.graffiti.IGraffitiDialog;
import com.baidu.tieba.graffiti.storage.GraffitiDataManager;

public class GraffitiMenuManager implements IGraffitiDialog {

    /**
     * Created lazily by getInstance and cleared by destroy, so the first call after destroy builds
     * a new manager.
     */
    private static GraffitiMenuManager instance;
    /**
     * The menu most recently built; onMenuItemClick dismisses this field, which is the menu just
     * picked from.
     */
    private ListMenuDialog dialog;
    /**
     * Set when a menu is shown, and cleared when a menu entry or a confirmation button is pressed;
     * show uses it to close a menu that is still open.
     */
    private boolean menuShowing;

    /**
     * The null check is repeated under the class lock so that only one thread creates the
     * instance.
     */
    public static GraffitiMenuManager getInstance() {
        if (instance == null) {
            synchronized (GraffitiMenuManager.class) {
                if (instance == null) {
                    instance = new GraffitiMenuManager();
                }
            }
        }
        return instance;
    }

    private GraffitiMenuManager() {

    }

    /**
     * Does nothing when any argument is null.
     */
    public void show(PageContext<?> pageContext, GraffitiInfo info, GraffitiPageInfo pageInfo) {
        if (pageContext != null && info != null && pageInfo != null) {
            // The uid is turned into a string with + "" so it can be compared with the current
            // account string; for example, uid 42 and account "42" give self true.
            boolean self = (info.getUid() + "").equals(TbadkCoreApplication.getCurrentAccount());
            // A roles value of 0 is an account that may delete only its own graffiti.
            boolean deletesOwnOnly = pageInfo.getRoles() == 0;
            // The old menu is dismissed before showMenu overwrites the field; otherwise it would
            // stay on screen with no reference left to close it.
            if (dialog != null && menuShowing) {
                dialog.dismiss();
            }

            showMenu(pageContext, deletesOwnOnly, self, info, pageInfo);
        }
    }

    private void showMenu(final PageContext<?> pageContext, final boolean deletesOwnOnly, final boolean self, final GraffitiInfo info, final GraffitiPageInfo pageInfo) {
        if (pageContext != null && info != null && pageInfo != null) {
            dialog = new ListMenuDialog(pageContext.getPageActivity());

            // Only "save" is offered for undeletable graffiti, or when an account of roles 0 views
            // someone else's graffiti. Otherwise both save and delete. onMenuItemClick relies on
            // this order: 0 is save and 1 is delete.
            if (info.isUndeletable() || (deletesOwnOnly && !self)) {
                String[] menuItems = {TbadkCoreApplication.getInst().getString(R.string.save_to_my_graffitti)};
                dialog.setItems(menuItems, new ListMenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(ListMenuDialog dialog, int position, View v) {
                        onMenuItemClick(position, pageContext, info, pageInfo);
                    }
                });
            } else {
                String[] menuItems = {TbadkCoreApplication.getInst().getString(R.string.save_to_my_graffitti), TbadkCoreApplication.getInst().getString(R.string.delete)};
                dialog.setItems(menuItems, new ListMenuDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(ListMenuDialog dialog, int position, View v) {
                        onMenuItemClick(position, pageContext, info, pageInfo);
                    }
                });
            }

            // Item backgrounds are applied after create, on the item views that the created dialog
            // returns, and before show.
            dialog.create(pageContext);
            applyFirstButtonBg(dialog);
            dialog.show();
            menuShowing = true;
        }
    }

    /**
     * Both buttons dismiss the confirmation and clear menuShowing; only the positive button sends
     * anything.
     */
    private void showDeleteConfirm(final PageContext<?> pageContext, final GraffitiInfo info, final GraffitiPageInfo pageInfo) {
        TbAlertDialog deleteConfirmAlertDialog = new TbAlertDialog(pageContext.getPageActivity());
        deleteConfirmAlertDialog.setMessage(TbadkCoreApplication.getInst().getString(R.string.delete_graffitti));
        deleteConfirmAlertDialog.setPositiveButton(R.string.delete, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog dialog) {
                // The request carries the current tbs, the thread and forum ids from pageInfo, and
                // the graffiti's gid and delete parameter.
                DeleteGraffittiModel model = new DeleteGraffittiModel(pageContext, info, pageInfo);
                model.sendDeleteRequest(
                        TbadkCoreApplication.getCurrentTbs(),
                        pageInfo.getThreadId(),
                        pageInfo.getForumId(),
                        info.getGid(),
                        info.getDeleteParam()
                );
                dialog.dismiss();
                menuShowing = false;
            }
        });
        deleteConfirmAlertDialog.setNegativeButton(R.string.dialog_cancel, new TbAlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(TbAlertDialog dialog) {
                dialog.dismiss();
                menuShowing = false;
            }
        });
        deleteConfirmAlertDialog.setCancelable(true);
        deleteConfirmAlertDialog.create(pageContext);
        deleteConfirmAlertDialog.show();
    }

    /**
     * With exactly one entry, that entry gets the only-one background. Otherwise the first entry
     * whose text view is visible gets the first-button background and the loop stops. For example,
     * with save and delete both visible, only entry 0 changes.
     */
    private void applyFirstButtonBg(ListMenuDialog menuDialog) {
        if (menuDialog != null) {
            final int itemCount = menuDialog.getItemCount();
            if (itemCount == 1) {
                View v = menuDialog.getItemView(0);
                if (v != null) {
                    SkinUtils.setBackgroundResource(v, R.drawable.dialog_single_button_only_one_bg_selector);
                    return;
                }
            }

            for (int i = 0; i < itemCount; i += 1) {
                View view = menuDialog.getItemView(i);
                if (view != null) {
                    final TextView textView = findItemText(menuDialog.getItemView(i));
                    if (textView != null && textView.getVisibility() == View.VISIBLE) {
                        SkinUtils.setBackgroundResource(view, R.drawable.dialog_single_button_first_bg_selector);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null when the item has no view with this id; the caller checks for that.
     */
    private TextView findItemText(View dialogItem) {
        return (TextView) dialogItem.findViewById(R.id.dialog_item_btn);
    }

    /**
     * pos follows the order of entries that showMenu built.
     */
    private void onMenuItemClick(int pos, final PageContext<?> pageContext, GraffitiInfo info, GraffitiPageInfo pageInfo) {
        dialog.dismiss();
        menuShowing = false;

        if (pos == 0) {
            TiebaStatic.log("c10976");
            if (info != null) {
                // The graffiti is fetched by its url. The callback handles three cases: code 0
                // broadcasts a GraffitiImageResult as message 2016439 and shows save_success; code
                // -1132 shows graffiti_save_full; a null result or any other code shows
                // save_error.
                GraffitiDataManager.getInstance().fetchGraffiti(info.getUrl(), new ResultCallback<Error>() {
                    @Override
                    public void onResult(Error result) {
                        if (result != null && result.getCode() == 0) {
                            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(2016439,
                                    new GraffitiImageResult(null, 4)));
                            ToastUtils.showToast(pageContext.getPageActivity(), pageContext.getString(R.string.save_success));
                        } else if (result != null && result.getCode() == -1132) {
                            ToastUtils.showToast(pageContext.getPageActivity(), pageContext.getString(R.string.graffiti_save_full));
                        } else {
                            ToastUtils.showToast(pageContext.getPageActivity(), pageContext.getString(R.string.save_error));
                        }
                    }
                });
            }
        } else if (pos == 1) {
            showDeleteConfirm(pageContext, info, pageInfo);
        }
    }

    /**
     * Closes any open menu and drops the shared instance, so the next getInstance starts with no
     * dialog and menuShowing false.
     */
    public void destroy() {
        instance = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
