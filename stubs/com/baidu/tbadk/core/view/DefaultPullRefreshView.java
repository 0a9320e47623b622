// Stand-in for the host's default pull-to-refresh header, built on a page's Activity.
package com.baidu.tbadk.core.view;

import com.baidu.adp.base.PageContext;

public class DefaultPullRefreshView extends PullRefreshView {

    public DefaultPullRefreshView(PageContext<?> pageContext) {
        super(pageContext.getPageActivity());
    }
}
