/*
 * Base activity that ties lifecycle callbacks to shared helpers. onCreate records screen
 * parameters through MobileParams and builds a UIHelper; its create here and destroy in onDestroy
 * bracket the activity's life. onResume asks IsRefreshManager for a pending action keyed by the
 * concrete class and hands it to the subclass's doRefresh, while refresh lets any thread post an
 * action to doRefresh. setWindowFeature picks the title and fullscreen window features.
 */
package belletec.frame.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import belletec.frame.helper.MobileParams;
import belletec.frame.manager.IsRefreshManager;

/**   
 * 类名称：BaseUIActivity. 
 * 类描述：所有Activity的基类
 *       包含一部分窗口显示的设置
 */

public abstract class BaseUIActivity extends Activity implements UIInterface {
	public String TAG = "belletec";
	public UIHelper helper = null;
	protected int windowType = 0;

	public BaseUIActivity getThis() {
		return this;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen parameters are read again because a rotation or other configuration change can
		// alter them.
		MobileParams.newInstance(this);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAG holds "belletec" only until onCreate runs. After that it is the concrete subclass name.
		TAG = this.getClass().getSimpleName();
		MobileParams.newInstance(this);
		helper = new UIHelper(this, this);
		helper.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The value from IsRefreshManager goes to doRefresh without the null check that refresh
		// applies, so subclasses must accept a null action here.
		doRefresh(IsRefreshManager.instance().get(getClass()));//刷新
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(final String action, final Object... values) {
		// A null action is dropped; otherwise the call is posted through runOnUiThread, so
		// doRefresh runs on the main thread even when refresh is called from a background task.
		if (action != null)
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doRefresh(action, values);
				}
			});
	}

	/**
	 * 进行刷新操作
	 *
	 * @param action 动作内容
	 * @param values 可变参数
	 */
	protected abstract void doRefresh(final String action, Object... values);

	/**
	 * 设置窗口样式
	 *
	 * @param type
	 */
	protected void setWindowFeature(int type) {
		// requestWindowFeature must run before setContentView, so this belongs early in onCreate.
		// Type 1 hides the title and goes fullscreen, 0 and 2 only hide the title, and any other
		// value is only recorded.
		this.windowType = type;
		switch (type) {
			case 1://全屏
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case 0:
			case 2://不显示标题栏
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				break;
		}
	}
}
