/*
 * onCreate wires the buttons, collects the picture folders once, lists them with their picture
 * counts in a list the folder button shows and hides, and opens the first folder. Each folder
 * choice builds a fresh AlbumAdapter with the folder's names, its path and maxdcim. done reads the
 * selection only from the adapter of the folder shown last.
 */
package belletec.plugins.m.cordova.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import belletec.plugins.RES;
import belletec.plugins.m.cordova.picture.album.AlbumAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Album: browses the device's pictures by folder (the folders of the media store's jpg and png
 * pictures) and lets up to the "maxdcim" extra of them be picked. Done answers RESULT_OK with
 * their absolute paths in "list"; back answers RESULT_CANCELED.
 */
public class MPictureAlbumActivity extends Activity {

	/**
	 * Matches the lower-cased extension, so .JPG and .jpeg count too; findFolders asks the media
	 * store only by MIME type.
	 */
	private static final FilenameFilter PICTURES = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			String lower = name.toLowerCase();
			return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
		}
	};

	private final List<File> folders = new ArrayList<File>();
	private int maxdcim = 1;
	private AlbumAdapter adapter = null;
	private GridView grid = null;
	private ListView dirs = null;
	private Button dir = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RES.layout("m_picture_album"));
		// 1 when the caller sets no limit; handed on to every adapter.
		maxdcim = getIntent().getIntExtra("maxdcim", 1);
		grid = (GridView) findViewById(RES.id("m_picture_album_grid"));
		dirs = (ListView) findViewById(RES.id("m_picture_album_dirs"));
		dir = (Button) findViewById(RES.id("m_picture_album_dir"));
		findViewById(RES.id("m_picture_album_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(RES.id("m_picture_album_done")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		dir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows or hides the folder list each time the folder button is pressed.
				dirs.setVisibility(dirs.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		findFolders();
		List<String> names = new ArrayList<String>();
		for (File folder : folders)
			names.add(folder.getName() + " (" + folder.list(PICTURES).length + ")");
		dirs.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		dirs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showFolder(folders.get(position));
				dirs.setVisibility(View.GONE);
			}
		});
		// With no folders the grid stays empty and the folder button keeps its layout text.
		if (folders.size() > 0)
			showFolder(folders.get(0));
	}

	/** The folder of each jpg or png picture of the media store, each once. */
	private void findFolders() {
		// Sorted by DATE_MODIFIED ascending, and a folder is added on its first row, so folders
		// appear in the order of their oldest picture.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED);
		// query can return null; the album then shows no folders.
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			// DATA holds the picture's file path; its parent is the folder.
			File folder = new File(cursor.getString(0)).getParentFile();
			// contains compares File paths, so each folder is added once; list returns null for a
			// missing or unreadable folder, which is skipped.
			if (folder != null && !folders.contains(folder) && folder.list(PICTURES) != null)
				folders.add(folder);
		}
		cursor.close();
	}

	private void showFolder(File folder) {
		// The names come in the order File.list gives, which is not sorted.
		adapter = new AlbumAdapter(this, Arrays.asList(folder.list(PICTURES)),
				RES.layout("m_picture_album_item"), folder.getAbsolutePath(), maxdcim);
		grid.setAdapter(adapter);
		dir.setText(folder.getName());
	}

	private void done() {
		ArrayList<String> list = new ArrayList<String>();
		// Before any folder is shown, done answers RESULT_OK with an empty list.
		if (adapter != null)
			list.addAll(adapter.getSelectedImage());
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", list));
		finish();
	}

	@Override
	public void onBackPressed() {
		// The cancel result carries no data.
		setResult(RESULT_CANCELED);
		finish();
	}
}
