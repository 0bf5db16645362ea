/*
 * Grid adapter for the images of one directory, where each item is a file name and its full path
 * is mDirPath + "/" + item. Tapping the select icon toggles that path in mSelectedImage, capped at
 * mCount. When mCount is 1 it behaves as single choice, undoing the previous pick through the
 * remembered views. Tapping the image opens MPictureActivity with the path. getItem serves the
 * data in reverse order, and getSelectedImage returns the live selection list.
 */
package belletec.plugins.m.cordova.picture.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import belletec.plugins.RES;
import belletec.plugins.m.cordova.picture.MPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends CommonAdapter<String> {

	String mDirPath;

	/**
	 * These two hold the icon and image of the current pick and are used only when mCount is 1, so
	 * that pick can be reset when another is chosen.
	 */
	ImageView lastSelect = null;
	ImageView lastImageView = null;

	List<String> mSelectedImage = new ArrayList<String>();
	/**
	 * Tracks the number of entries in mSelectedImage so the cap check does not need the list size.
	 */
	int count = 0;
	int mCount;

	Activity act;

	public AlbumAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, int count) {

		super(context, mDatas, itemLayoutId);
		act = (Activity) context;
		mDirPath = dirPath;
		mCount = count;
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {

		// 设置no_pic
		helper.setImageResource(RES.id("id_item_image"), RES.drawable("m_picture_no"));
		// 设置no_selected
		helper.setImageResource(RES.id("id_item_select"), RES.drawable("m_picture_unselected"));
		// 设置图片
		helper.setImageByUrl(RES.id("id_item_image"), mDirPath + "/" + item);
		final ImageView mImageView = helper.getView(RES.id("id_item_image"));
		final ImageView mSelect = helper.getView(RES.id("id_item_select"));
		// The image starts undimmed here, and the block at the end dims it again only if its path
		// is selected.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mSelect.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {

				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item)) {

					if (mCount == 1) {

						lastSelect = null;
						lastImageView = null;
					}
					count--;
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(RES.drawable("m_picture_unselected"));
					mImageView.setColorFilter(null);
				}
				// 未选择该图片
				else {

					if (mCount == 1) {

						// The list is cleared and one path is added, so the count is set to 1
						// rather than incremented.
						count = 1;

						if (lastSelect != null) {

							lastSelect.setImageResource(RES.drawable("m_picture_unselected"));
						}
						if (lastImageView != null) {

							lastImageView.setColorFilter(null);
						}
						lastSelect = mSelect;
						lastImageView = mImageView;

						mSelectedImage.clear();
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(RES.drawable("m_picture_selected"));
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					} else {

						// Example: with mCount 3 and three already chosen, a fourth tap only shows
						// the toast and selects nothing.
						if (count >= mCount) {

							Toast.makeText(act, "最多只能选择" + mCount + "张图片", Toast.LENGTH_SHORT).show();
						} else {

							count++;
							mSelectedImage.add(mDirPath + "/" + item);
							mSelect.setImageResource(RES.drawable("m_picture_selected"));
							mImageView.setColorFilter(Color.parseColor("#77000000"));
						}
					}
				}
			}

		});

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String path = mDirPath + "/" + item;
				Intent intent = new Intent(act, MPictureActivity.class);
				// A new-task flag lets the activity start from whatever context was passed to the
				// constructor.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("path", path);
				act.startActivity(intent);
			}

		});

		// 已经选择过的图片，显示出选择过的效果
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(RES.drawable("m_picture_selected"));
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}
    
    @Override
    public String getItem(int position) {
        
        // Positions are mirrored, so with 5 items position 0 returns index 4 and position 4
        // returns index 0.
        return super.getItem(getCount() - 1 - position);
    }

	public List<String> getSelectedImage() {

		// Callers receive the adapter's own list, so later taps still change what they hold.
		return mSelectedImage;
	}

}
