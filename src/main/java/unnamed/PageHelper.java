/*
 * Stores the given page and returns itself so calls can chain.
 */
package unnamed;

import android.app.Activity;

/**
 * 页面辅助：绑定当前页面
 */
public class PageHelper
{
    private Activity activity = null;

    public PageHelper attach(Activity activity)
    {
        this.activity = activity;
        return this;
    }
}
