/*
 * A click listener forwards to _onClick with the position fixed at construction, and ignores
 * clicks when that position is negative.
 */
package belletec.frame.adapter;

import android.view.View;

public abstract class OnItemClick implements View.OnClickListener{

	protected int position = -1;
	
	public OnItemClick(int position) {
		this.position = position;
	}
	
	public abstract void _onClick(View v, int position);
	
	@Override
	public void onClick(View v) {
		if (position >= 0) {
			_onClick(v, position);
		}
	}

}
