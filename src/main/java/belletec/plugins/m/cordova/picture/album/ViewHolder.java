/*
 * Each item view is inflated once and carries this holder as its tag; get returns that holder for
 * a recycled view. Views are looked up by id on first use and cached in mViews, so later binds
 * skip findViewById. The setters return the holder, so calls can be chained.
 */
package belletec.plugins.m.cordova.picture.album;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Holds the views of one item view (kept in its tag), found once by id.
 */
public class ViewHolder {

	/** Side of the thumbnails, in pixels. */
	private static final int THUMB_SIZE = 200;

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// Reuse assumes the recycled view came from this class; the tag is cast without a check.
		if (convertView == null)
			return new ViewHolder(context, parent, layoutId);
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is stored as null, so the next call searches for it again.
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** Loads a thumbnail of the local picture at absolutePath in the background. */
	public ViewHolder setImageByUrl(int viewId, String absolutePath) {
		ImageView view = getView(viewId);
		// Picasso decodes the file in the background, resized and centre-cropped to a THUMB_SIZE
		// square; no placeholder is set while it loads.
		Picasso.with(mContext).load(new File(absolutePath)).noPlaceholder()
				.resize(THUMB_SIZE, THUMB_SIZE).centerCrop().into(view);
		return this;
	}
}
