/*
 * Builds and drives the graffiti painting screen's chrome. It inflates the layout into the
 * activity and picks one of two navigation bar stubs from the launching intent. It then wires the
 * toolbar and navigation buttons to the click listeners passed in. The activity calls back into it
 * to show confirm dialogs, move the pen highlight, toggle the undo, reset and finish buttons,
 * restyle after a skin change and switch the canvas to full screen. selectedPenView holds the
 * highlighted pen across skin changes, and the three dialog fields let dismissDialogs close
 * whatever was last shown.
 */
package com.baidu.tieba.graffiti.paint;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.ScreenUtils;
import com.baidu.tbadk.core.dialog.TbAlertDialog;
import com.baidu.tbadk.core.dialog.TbAlertDialog.OnDialogButtonClickListener;
import com.baidu.tbadk.core.util.SkinUtils;
import com.baidu.tbadk.core.view.NavigationBar;
import com.baidu.tieba.R;
import com.baidu.tieba.graffiti.GraffitiJumper;
import com.baidu.tieba.horizonalList.widget.HListView;

public class GraffitiPaintController {
	private GraffitiPaintActivity activity;
	/**
	 * Shared click handler for the navigation finish button and for all five toolbar buttons
	 * (return, the three pens and reset); back navigation uses backListener instead.
	 */
	private View.OnClickListener finishListener;
	private View.OnClickListener backListener;

	protected HListView horizontalList;
	protected PaintView paintView;

	private TextView returnButton;
	private TextView penFineButton;
	private TextView penMediumButton;
	private TextView penBoldButton;
	private TextView resetButton;
	private TextView finishButton;
	/**
	 * Pen button currently highlighted. It starts as the medium pen and is reapplied by
	 * onChangeSkinType, which passes it to updatePenSelection where getId is called on it.
	 */
	private View selectedPenView;

	/**
	 * Each show method replaces its field with a new dialog, so dismissDialogs reaches only the
	 * most recent dialog of each kind.
	 */
	private TbAlertDialog saveDialog;
	private TbAlertDialog repaintDialog;
	private TbAlertDialog coverDialog;

	private View rootView;
	private NavigationBar mNavigationBar;
	private ViewStub commonNavStub;
	private ViewStub spreadNavStub;
	private View backButton;
	private TextView titleView;
	private ImageView backButtonIcon;

	public GraffitiPaintController(GraffitiPaintActivity activity, View.OnClickListener finishListener,
			View.OnClickListener backListener) {

		this.activity = activity;
		this.finishListener = finishListener;
		this.backListener = backListener;

		this.activity.setSwipeBackEnabled(false);

		// The layout is inflated without a parent and then set as the content view. initView must
		// run before initUI, because initUI reads the views that initView looks up.
		rootView = LayoutInflater.from(this.activity.getPageContext().getPageActivity()).inflate(
				R.layout.graffiti_paint_activity, null);
		this.activity.setContentView(rootView);
		initView();
		initUI();
	}

	private void initView() {
		// Only one stub is inflated, chosen by the spread-mode flag in the launching intent.
		// navigation_bar can be found only after that inflate, since a stub's layout is not in the
		// hierarchy until inflate() is called.
		commonNavStub = (ViewStub) rootView.findViewById(R.id.common_navigation_bar_stub);
		spreadNavStub = (ViewStub) rootView.findViewById(R.id.spread_navigation_bar_stub);
		if (activity != null && GraffitiJumper.isSpreadMode(activity.getIntent())) {
			spreadNavStub.inflate();
		} else {
			commonNavStub.inflate();
		}
		mNavigationBar = (NavigationBar) rootView.findViewById(R.id.navigation_bar);
		horizontalList = (HListView) rootView.findViewById(R.id.horizontal_listview);

		paintView = (PaintView) rootView.findViewById(R.id.paint_view);
		returnButton = (TextView) rootView.findViewById(R.id.return_back);
		penFineButton = (TextView) rootView.findViewById(R.id.pen_f);
		penMediumButton = (TextView) rootView.findViewById(R.id.pen_m);
		penBoldButton = (TextView) rootView.findViewById(R.id.pen_b);
		resetButton = (TextView) rootView.findViewById(R.id.reset);
	}

	private void initUI() {
		titleView = mNavigationBar.setTitleText(activity.getResources().getString(R.string.graffiti_panel));
		backButton = mNavigationBar.addSystemImageButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON, backListener);
		// The back icon is looked up only when the bar returned a button; onChangeSkinType later
		// styles backButtonIcon.
		if (backButton != null) {
			backButtonIcon = (ImageView) backButton.findViewById(R.id.widget_navi_back_button);
		}
		mNavigationBar.setAutoNight(false);
		finishButton = mNavigationBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, activity
				.getResources().getString(R.string.graffiti_finish), finishListener);

		// The canvas width matches its parent and its height is the screen width. On a portrait
		// screen 1080 px wide, the paint area is therefore 1080 px tall, and it is square when the
		// parent spans the full screen width.
		final int screenWidth = ScreenUtils.getScreenWidth(activity.getActivity());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
		paintView.setLayoutParams(params);
		horizontalList.setFooterDividersEnabled(false);
		horizontalList.setHeaderDividersEnabled(false);
		horizontalList.setSelector(R.drawable.list_selector_transparent);

		// setOnClickListener also makes each button clickable. setReturnAndResetEnabled and
		// setFinishEnabled read that clickable state as their enabled flag.
		returnButton.setOnClickListener(finishListener);
		penFineButton.setOnClickListener(finishListener);
		penMediumButton.setOnClickListener(finishListener);
		penBoldButton.setOnClickListener(finishListener);
		resetButton.setOnClickListener(finishListener);

		// Medium is the starting selection, matching the medium stroke width that PaintView uses
		// by default.
		selectedPenView = penMediumButton;
	}

	/**
	 * Asks whether to save before leaving. Cancel closes the dialog and finishes the activity,
	 * while confirm goes to the caller's listener.
	 */
	public void showSaveDialog(OnDialogButtonClickListener confirmListener) {
		saveDialog = new TbAlertDialog(activity.getActivity());
		saveDialog.setMessageId(R.string.graffiti_save_dialog_title);
		saveDialog.setPositiveButton(R.string.confirm, confirmListener);
		saveDialog.setNegativeButton(R.string.cancel, new OnDialogButtonClickListener() {
			@Override
			public void onClick(TbAlertDialog dialog) {
				dialog.dismiss();
				activity.finish();
			}
		});
		// Night mode is turned off for all three dialogs, as it is for the navigation bar in
		// initUI.
		saveDialog.setAutoNight(false);
		saveDialog.create(activity.getPageContext()).show();
	}

	/**
	 * Unlike the save dialog, cancel here and in showCoverDialog only closes the dialog and leaves
	 * the activity open.
	 */
	public void showRepaintDialog(OnDialogButtonClickListener confirmListener) {
		repaintDialog = new TbAlertDialog(activity.getActivity());
		repaintDialog.setMessageId(R.string.graffiti_repaint_tip);
		repaintDialog.setPositiveButton(R.string.confirm, confirmListener);
		repaintDialog.setNegativeButton(R.string.cancel, new OnDialogButtonClickListener() {
			@Override
			public void onClick(TbAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		repaintDialog.setAutoNight(false);
		repaintDialog.create(activity.getPageContext()).show();
	}

	public void showCoverDialog(OnDialogButtonClickListener confirmListener) {
		coverDialog = new TbAlertDialog(activity.getActivity());
		coverDialog.setMessageId(R.string.graffiti_confirm_cover_tip);
		coverDialog.setPositiveButton(R.string.confirm, confirmListener);
		coverDialog.setNegativeButton(R.string.cancel, new OnDialogButtonClickListener() {
			@Override
			public void onClick(TbAlertDialog dialog) {
				dialog.dismiss();
			}
		});
		coverDialog.setAutoNight(false);
		coverDialog.create(activity.getPageContext()).show();
	}

	/**
	 * A dialog kind that was never shown is still null and is skipped.
	 */
	public void dismissDialogs() {
		if (saveDialog != null) {
			saveDialog.dismiss();
		}
		if (repaintDialog != null) {
			repaintDialog.dismiss();
		}
		if (coverDialog != null) {
			coverDialog.dismiss();
		}
	}

	/**
	 * Reapplies colors and backgrounds after a skin change. The navigation bar is always given
	 * skin 0. The toggle calls below leave the return, reset and finish buttons disabled, even if
	 * they were enabled before.
	 */
	public void onChangeSkinType(int skinType) {
		if (mNavigationBar != null) {
			mNavigationBar.onChangeSkinType(activity.getPageContext(), 0);
			mNavigationBar.showBottomLine(false);
		}
		updatePenSelection(selectedPenView);
		setReturnAndResetEnabled(false);
		SkinUtils.setBackgroundResource(horizontalList, R.color.cp_bg_line_c, 0);
		setFinishEnabled(false);

		BitmapDrawable bitmapDrawable;
		// For skin type 1 the navigation bar gets the skin-0 bitmap, while other skin types pass
		// their own value. The root background always uses skin 0.
		if (skinType == 1) {
			bitmapDrawable = new BitmapDrawable(SkinUtils.getBitmap(R.drawable.graffiti_paint_activity_bg, 0));
		} else {
			bitmapDrawable = new BitmapDrawable(SkinUtils.getBitmap(R.drawable.graffiti_paint_activity_bg, skinType));
		}
		mNavigationBar.setBackgroundDrawable(bitmapDrawable);

		bitmapDrawable = new BitmapDrawable(SkinUtils.getBitmap(R.drawable.graffiti_paint_activity_bg, 0));
		rootView.setBackgroundDrawable(bitmapDrawable);

		SkinUtils.setViewTextColor(titleView, R.color.cp_cont_i, 1, 0);
		SkinUtils.setDualImageResource(backButtonIcon, R.drawable.btn_sml_back_selector_s, R.drawable.btn_sml_back_selector_s);
	}

	/**
	 * All three pens are first reset to their normal selectors, then only the pen whose id matches
	 * gets its selected background. A view that matches none of the ids leaves every pen
	 * unselected.
	 */
	public void updatePenSelection(View view) {
		resetPenIcons();
		if (view.getId() == R.id.pen_f) {
			SkinUtils.setBackgroundResource(penFineButton, R.drawable.btn_tuya_pen_f_s, 0);
		} else if (view.getId() == R.id.pen_m) {
			SkinUtils.setBackgroundResource(penMediumButton, R.drawable.btn_tuya_pen_m_s, 0);
		} else if (view.getId() == R.id.pen_b) {
			SkinUtils.setBackgroundResource(penBoldButton, R.drawable.btn_tuya_pen_b_s, 0);
		}
	}

	/**
	 * resetButton's clickable state stands for both buttons. Each branch acts only when that state
	 * differs from the request, so repeated calls with the same value do not reapply the
	 * backgrounds.
	 */
	public void setReturnAndResetEnabled(boolean enabled) {
		if (enabled) {
			if (!resetButton.isClickable()) {
				returnButton.setClickable(true);
				resetButton.setClickable(true);
				SkinUtils.setBackgroundResource(returnButton, R.drawable.btn_tuya_return_selector, 0);
				SkinUtils.setBackgroundResource(resetButton, R.drawable.btn_tuya_delete_selector, 0);
			}
		} else {
			if (resetButton.isClickable()) {
				returnButton.setClickable(false);
				resetButton.setClickable(false);
				SkinUtils.setBackgroundResource(returnButton, R.drawable.btn_tuya_return_d, 0);
				SkinUtils.setBackgroundResource(resetButton, R.drawable.btn_tuya_delete_d, 0);
			}
		}
	}

	/**
	 * Like setReturnAndResetEnabled, this acts only when the clickable state changes; the enabled
	 * and disabled looks differ only in text color.
	 */
	public void setFinishEnabled(boolean enabled) {
		if (enabled) {
			if (!finishButton.isClickable()) {
				finishButton.setClickable(true);
				SkinUtils.setViewTextColor(finishButton, R.color.nav_graffiti_paint_color, 1, 0);
			}
		} else {
			if (finishButton.isClickable()) {
				finishButton.setClickable(false);
				SkinUtils.setViewTextColor(finishButton, R.color.common_color_10233, 1, 0);
			}
		}
	}

	private void resetPenIcons() {
		SkinUtils.setBackgroundResource(penFineButton, R.drawable.btn_tuya_pen_f_selector, 0);
		SkinUtils.setBackgroundResource(penMediumButton, R.drawable.btn_tuya_pen_m_selector, 0);
		SkinUtils.setBackgroundResource(penBoldButton, R.drawable.btn_tuya_pen_b_selector, 0);
	}

	/**
	 * Stores the pen so onChangeSkinType can reapply it, then updates the highlight.
	 */
	public void setSelectedPen(View view) {
		selectedPenView = view;
		updatePenSelection(selectedPenView);
	}

	/**
	 * Hides the template list and pushes the canvas down by the ds140 dimension. The existing
	 * params are cast to LinearLayout params, which is the type initUI set. The square
	 * screen-width fallback applies only when the view has no params.
	 */
	public void showFullscreenPaint() {
		horizontalList.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) paintView.getLayoutParams();
		if (layoutParams == null) {
			final int screenWidth = ScreenUtils.getScreenWidth(activity.getActivity());
			layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
		}
		layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.ds140);
		paintView.setLayoutParams(layoutParams);
	}
}
