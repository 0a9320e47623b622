// Stand-in for the host's page-context lookup: a BaseActivity's own context, else one per Activity.
package com.baidu.adp.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.TbPageContext;

import java.util.WeakHashMap;

public class PageContextGetter {
    private static final WeakHashMap<Context, PageContext<?>> sContexts = new WeakHashMap<>();

    public static PageContext<?> getPageContext(Context context) {
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof BaseActivity) {
            return ((BaseActivity<?>) c).getPageContext();
        }
        synchronized (sContexts) {
            PageContext<?> pageContext = sContexts.get(c);
            if (pageContext == null) {
                pageContext = new TbPageContext<Object>(c instanceof Activity ? (Activity) c : null);
                sContexts.put(c, pageContext);
            }
            return pageContext;
        }
    }

    /** Forgets the context made for this activity (when it is destroyed); null when none was made. */
    public static PageContext<?> removePageContext(Context context) {
        synchronized (sContexts) {
            return sContexts.remove(context);
        }
    }
}
