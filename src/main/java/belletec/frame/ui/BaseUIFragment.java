/*
 * Base fragment for hosts that implement OnUIFragmentListener. onAttach captures that listener,
 * onCreate caches resources and builds a UIHelper, and onCreateView either inflates the layout id
 * given to create or falls back to the subclass's createView. When the fragment resumes, or is
 * shown again after being hidden, it fetches a pending refresh action for its class from
 * IsRefreshManager and passes it to doRefresh.
 */
package belletec.frame.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import belletec.frame.manager.IsRefreshManager;

/**   
 * 类名称：BaseUIFragment. 
 */

public abstract class BaseUIFragment extends Fragment implements UIInterface {
	protected OnUIFragmentListener onFragmentListener = null;
	public String TAG = "belletec";
	public UIHelper helper = null;
	protected Resources resources = null;
	protected int rootId = -1;
	protected View root = null;

	/**
	 * Subclasses call this before onCreateView runs; a negative id, the default -1, makes
	 * onCreateView use createView instead of inflating.
	 */
	protected void create(int id) {
		this.rootId = id;
	}

	/**
	 * 创建View（某些不能使用xml作为布局的使用，重载该方法来绘制View）
	 *
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	protected void destroyView() {

	}

	protected abstract void doRefresh(String action, Object... values);

	@SuppressWarnings("deprecation")
	public BaseUITabActivity getThis() {
		// The host is cast to BaseUITabActivity, so this is only usable when the fragment lives in
		// one.
		return (BaseUITabActivity) getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		/**赋值给TabActivityListener 以用访问tabActivity中的方法*/
		try {
			// A host that does not implement the interface fails here at attach time, with a
			// message naming the activity, rather than later when the listener is used.
			onFragmentListener = (OnUIFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
		resources = getResources();
		// The helper takes its activity from getActivity(), which is set at this point because
		// onAttach runs before onCreate.
		helper = new UIHelper(this, this);
		helper.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootId < 0) {
			root = createView(inflater, container, savedInstanceState);
		} else {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			root = inflater.inflate(rootId, container, false);
		}
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		helper.destroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing in a transaction, as toFragment in BaseUITabActivity does, does not
		// call onResume, so the refresh check is repeated here on show.
		if (hidden) {
			onHideFragment();
		} else {
			onShowFragment();
			doRefresh(IsRefreshManager.instance().get(getClass()));
		}
	}

	/**
	 * 隐藏时触发
	 */
	protected void onHideFragment() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		doRefresh(IsRefreshManager.instance().get(getClass()));
	}

	/**
	 * 显示时触发
	 */
	protected void onShowFragment() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Implemented by the host activity to receive messages from its fragments as an integer code
	 * plus any values.
	 */
	public interface OnUIFragmentListener {
		public void onFragment(int what, Object... values);
	}
}
