/*
 * Tests the zip helpers. doZip takes a folder (or a file in it), a comma-separated list of names
 * and a target path, and zips only the listed names that exist in that folder. handler picks the
 * source path and name for a transfer depending on the MIME type, and isZip tells the zip type
 * apart.
 */
package belletec.plugins.b.cordova.filetransfer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MFileZipHandlerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each fixture file holds its own name as UTF-8 bytes, so none is empty.
	 */
	File file(File dir, String name) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(name.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void doZipZipsTheNamedFilesOfTheFolderIntoTheZipFile() throws Exception {
		File dir = tmp.newFolder("docs");
		File a = file(dir, "a.txt");
		file(dir, "b.jpg");
		file(dir, "c.txt");
		file(tmp.getRoot(), "outside.txt");
		String zipPath = tmp.getRoot() + "/out.zip";
		// A file path stands for its folder; missing names and names leaving the folder are dropped.
		File zip = MFileZipHandler.doZip("file://" + a.getPath(), "a.txt,,b.jpg,none.txt,../outside.txt", zipPath);
		assertEquals(new File(zipPath), zip);
		ZipFile z = new ZipFile(zip);
		List<String> names = new ArrayList<String>();
		for (ZipEntry e : java.util.Collections.list(z.entries()))
			names.add(e.getName());
		// Only a.txt and b.jpg remain: the empty item, the missing none.txt and ../outside.txt are
		// dropped, and list order is kept.
		assertEquals("[a.txt, b.jpg]", names.toString());
		z.close();
		// the same name twice can't be zipped: no zip, and none left behind
		assertNull(MFileZipHandler.doZip(dir.getPath(), "a.txt,a.txt", tmp.getRoot() + "/twice.zip"));
		assertFalse(new File(tmp.getRoot() + "/twice.zip").exists());
	}

	@Test
	public void handlerGivesSavePathAndNameAndIsZipTellsTheZipType() {
		// For the zip type the name argument is ignored and a numeric .zip name is made under the
		// zip folder.
		String[] zip = MFileZipHandler.handler("/data/x/", "ignored", "/data/zips", "application/zip");
		assertTrue(zip[1].matches("\\d+\\.zip"));
		assertEquals("/data/zips/" + zip[1], zip[0]);
		// For other types the name is joined to the folder path, and a path that already ends in
		// that name is kept as it is.
		assertArrayEquals(new String[] { "/data/x/a.txt", "a.txt" },
				MFileZipHandler.handler("/data/x/", "a.txt", "/data/zips", "text/plain"));
		assertArrayEquals(new String[] { "/data/x/a.txt", "a.txt" },
				MFileZipHandler.handler("/data/x/a.txt", "a.txt", "/data/zips", "text/plain"));
		assertTrue(MFileZipHandler.isZip("application/zip"));
		// The type comparison is case-sensitive.
		assertFalse(MFileZipHandler.isZip("application/ZIP"));
	}
}
