/*
 * Single-method contract: each time the menu is shown, the host's implementation gets the page
 * context, the pressed graffiti and the wall's page info.
 */
package com.baidu.tieba.graffiti;

import com.baidu.adp.base.PageContext;
import com.baidu.tbadk.core.data.GraffitiInfo;
import com.baidu.tieba.graffiti.wall.GraffitiPageInfo;

/**
 * The long-press menu of a graffiti (save, delete), handed to the host under 2016463.
 */
public interface IGraffitiDialog {
    void show(PageContext<?> pageContext, GraffitiInfo info, GraffitiPageInfo pageInfo);
}
