/*
 * Activity that keeps several fragments in one container and switches between them, each fragment
 * tagged with the string form of an integer id. addFragment adds fragments, optionally hidden;
 * toFragment hides the current one and shows the requested one; replaceFragment swaps the
 * container content. currentFragmentId records the visible id, and getCurrentFragment uses it to
 * forward onActivityResult. Subclasses must set containerViewId before adding fragments.
 */
package belletec.frame.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.widget.RadioGroup;

/**   
 * 类名称：BaseUITabActivity. 
 */

public abstract class BaseUITabActivity extends BaseUIActivity implements BaseUIFragment.OnUIFragmentListener, UIInterface {
	protected int containerViewId = -1;
	protected RadioGroup radios = null;
	/**
	 * -1 means no fragment has been made current yet; getCurrentFragment then returns null.
	 */
	protected int currentFragmentId = -1;

	/**
	 * 添加Fragment
	 *
	 * @param id       主键ID
	 * @param fragment fragment对象
	 * @param hide     是否隐藏
	 */
	protected <T extends Fragment> void addFragment(int id, T fragment, boolean hide) {
		/**这样Activity中就不必put参数，Fragment中get参数了*/
		fragment.setArguments(getIntent().getExtras());
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The tag, for example "2" for id 2, is what getFragment later searches for, so ids must
		// be unique within the activity.
		ft.add(containerViewId, fragment, String.valueOf(id));
		if (hide)
			ft.hide(fragment);
		else
			currentFragmentId = id;
		// commitAllowingStateLoss lets the add go through even after the activity state has been
		// saved, but the change may be lost if that state is restored.
		ft.commitAllowingStateLoss();
	}

	protected BaseUIFragment getCurrentFragment() {
		if (currentFragmentId >= 0)
			return getFragment(currentFragmentId);
		return null;
	}

	protected BaseUIFragment getFragment(int id) {
		// Only fragments extending BaseUIFragment should be added under numeric tags, because the
		// result is cast to that type.
		Fragment fragment = getFragmentManager().findFragmentByTag(String.valueOf(id));
		if (fragment == null)
			return null;
		else
			return (BaseUIFragment) fragment;
	}

	@Override
	public BaseUITabActivity getThis() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the visible fragment, so it can handle requests started through its
		// host.
		if (getCurrentFragment() != null)
			getCurrentFragment().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFragment(int id, Object... values) {

	}

	/**
	 * 替换Fragment
	 *
	 * @param id          主键ID
	 * @param fragment    fragment对象
	 * @param addToBackup 是否添回BackStack
	 */
	protected <T extends Fragment> void replaceFragment(int id, T fragment, boolean addToBackup) {
		/**这样Activity中就不必put参数，Fragment中get参数了*/
		fragment.setArguments(getIntent().getExtras());
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(containerViewId, fragment, String.valueOf(id));
		if (addToBackup)
			ft.addToBackStack(String.valueOf(id));
		currentFragmentId = id;
		// Unlike addFragment and toFragment, this uses commit, which throws if called after the
		// activity state has been saved.
		ft.commit();
	}

	/**
	 * 跳转至Fragment
	 *
	 * @param id 主键ID
	 */
	protected void toFragment(int id) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// If the requested id has no fragment, the current one is still hidden and
		// currentFragmentId still moves, so nothing is shown: toFragment(3) with only fragments 1
		// and 2 added leaves the container blank.
		if (currentFragmentId >= 0 && getFragment(currentFragmentId) != null) {
			ft.hide(getFragment(currentFragmentId));
		}
		currentFragmentId = id;
		if (getFragment(currentFragmentId) != null)
			ft.show(getFragment(currentFragmentId));
		ft.commitAllowingStateLoss();
	}
}
