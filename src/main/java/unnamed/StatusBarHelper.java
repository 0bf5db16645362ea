/*
 * Colors or frees the status bar depending on the Android version, and pads content below it.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarHelper
{
    /**
     * colorResId 是颜色资源 id，不是颜色值；在 setContentView 之前调用
     */
    @SuppressWarnings("deprecation")
    public static void tint(Activity activity, int colorResId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // setStatusBarColor takes effect only with the system-bar-backgrounds flag; the color
            // resource is looked up here.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // KitKat only makes the status bar translucent; the color applies from Lollipop on,
            // and older versions get no change.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 内容布局让出状态栏的位置；在 setContentView 之后调用
     */
    public static void fit(Activity activity)
    {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Does nothing before setContentView, when content has no child yet.
        if (content != null && content.getChildCount() > 0)
        {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }
}
