// Stand-in for the host's activity transition helper: this host switches screens without animation.
package com.baidu.tbadk;

import com.baidu.adp.base.PageContext;

public class ActivityPendingTransitionFactory {
    public static void enterExitAnimation(PageContext<?> pageContext, int type) {
        pageContext.getPageActivity().overridePendingTransition(0, 0);
    }

    public static void closeAnimation(PageContext<?> pageContext, int type) {
        pageContext.getPageActivity().overridePendingTransition(0, 0);
    }
}
