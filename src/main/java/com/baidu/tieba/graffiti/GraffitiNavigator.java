/*
 * Stateless helpers. Two of them each log one named StatisticItem through TiebaStatic, and
 * playVoteAnimation plays a 600 ms grow-and-fade on a heart image view that always ends hidden.
 */
package com.baidu.tieba.graffiti;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.tbadk.core.util.StatisticItem;
import com.baidu.tbadk.core.util.TiebaStatic;

/**
 * Statistics of the vote strip and the heart shown when a graffiti is voted on.
 */
public class GraffitiNavigator {

    /**
     * A tap on a graffiti or on the draw button of the vote strip.
     */
    public static void logClickStat() {
        TiebaStatic.log(new StatisticItem("graffiti_vote_click"));
    }

    /**
     * The user touched or tapped the vote strip. Touch listeners call this for every event.
     */
    public static void onUserAction() {
        TiebaStatic.log(new StatisticItem("graffiti_user_action"));
    }

    /**
     * Shows the drawable on the (hidden) heart view, grows it while it fades out, then hides the
     * view again. A view the layout lacks (null) is skipped.
     */
    public static void playVoteAnimation(Context context, final ImageView heartView, int drawableRes) {
        if (heartView == null) {
            return;
        }
        // Cleared first: ending a running animation runs its listener, which hides the view.
        heartView.clearAnimation();
        heartView.setImageResource(drawableRes);
        heartView.setVisibility(View.VISIBLE);
        AnimationSet animation = new AnimationSet(true);
        // Scales from 0.6 to 1.4 around the view's centre (pivot 0.5, 0.5 relative to itself)
        // while alpha goes from 1 to 0. AnimationSet(true) makes both parts share the set's
        // interpolator and its 600 ms duration.
        animation.addAnimation(new ScaleAnimation(0.6f, 1.4f, 0.6f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // GONE rather than INVISIBLE, so the heart takes no layout space between votes.
                heartView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        heartView.startAnimation(animation);
    }
}
