/*
 * Tests the framework's storage helpers: path registration, the image cache folder, file copy,
 * rename and image scaling, object serialization to files, and the shared DataPool. Files the
 * tests write go to a temporary folder that JUnit removes after each test.
 */
package belletec.frame;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import belletec.frame.data.DataPool;
import belletec.frame.data.ResultObj;
import belletec.frame.file.F;
import belletec.frame.file.FileHelper;
import belletec.frame.init.C;
import belletec.frame.util.ObjectUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final FileHelper helper = FileHelper.instance();

    @Test
    public void storagePathsExistOnFirstUse() {
        // The root folder is created on first request and ends with the package name and a
        // separator.
        String root = F.getRootPath();
        assertNotNull(root);
        assertTrue(root.endsWith(C.context.getPackageName() + File.separator));
        assertTrue(new File(root).isDirectory());
        // A key never registered with putDir gives null.
        assertNull(F.getPath("nothing"));
        F.putDir("img", "img/");
        String img = F.getPath(F.M.app, "img");
        // The F.M.app path is that mode's root plus the registered relative folder, created on
        // request.
        assertEquals(F.getRootPath(F.M.app) + "img/", img);
        assertTrue(new File(img).isDirectory());
    }

    @Test
    public void picassoCacheIsEmptiedAndKept() throws Exception {
        File cache = new File(C.getPicassoCachePath());
        new File(cache, "sub").mkdirs();
        new File(cache, "sub/x").createNewFile();
        // Clearing deletes nested folders and files but keeps the cache folder itself.
        C.clearPicassoCache();
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
    }

    @Test
    public void copyRenameScaleAndSave() throws Exception {
        File src = tmp.newFile("a.bin"), empty = tmp.newFile("e.bin");
        Files.write(src.toPath(), new byte[] {1, 2, 3});
        String dst = tmp.getRoot() + "/b.bin";
        // A non-negative result marks success.
        assertTrue(helper.FileChannelCopy(src.getPath(), dst) >= 0);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dst).toPath()));
        helper.FileChannelCopy(empty.getPath(), dst); // an empty file ends too
        assertEquals(0, new File(dst).length());

        // rename replaces the existing target and removes the source.
        assertTrue(helper.rename(src.getPath(), dst));
        assertFalse(src.exists());
        assertEquals(3, new File(dst).length());
        assertFalse(helper.rename(src.getPath(), dst)); // no source: the target stays
        assertEquals(3, new File(dst).length());

        Bitmap big = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.RED);
        String photo = tmp.getRoot() + "/p.jpg", small = tmp.getRoot() + "/s.jpg";
        helper.saveImgFile(big, photo);
        // Scaling 400x200 to 100 keeps the 2:1 ratio, giving 100x50.
        assertTrue(helper.compressImage(photo, small, 100));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small, o);
        assertEquals(100, o.outWidth);
        assertEquals(50, o.outHeight);
        // A target in a missing folder makes compressImage return false.
        assertFalse(helper.compressImage(photo, tmp.getRoot() + "/none/s.jpg", 100));
        // The three-argument form joins the name and folder and keeps the full size.
        helper.saveImgFile(big, "q.jpg", tmp.getRoot().getPath());
        assertEquals(400, BitmapFactory.decodeFile(tmp.getRoot() + "/q.jpg").getWidth());
    }

    @Test
    public void objectsPersistToFiles() {
        ResultObj obj = new ResultObj();
        obj.code = 7;
        obj.setString("张");
        assertEquals("张", obj.getValue("getString"));
        // The sub folder does not exist yet, so reading the object back shows writeObj created it.
        String path = tmp.getRoot() + "/sub/obj.dat";
        ObjectUtils.writeObj(path, obj);
        ResultObj back = (ResultObj) ObjectUtils.readObj(path);
        assertEquals(7, back.code);
        assertEquals("张", back.getString());

        ObjectUtils.writeObjList(path, Arrays.asList("a", "b"));
        List<String> list = ObjectUtils.readObjList(path);
        assertEquals(Arrays.asList("a", "b"), list);
        // The same file now holds a list, which readObj answers with null, as it does for a
        // missing file.
        assertNull(ObjectUtils.readObj(path)); // a list is no BaseObj
        assertNull(ObjectUtils.readObj(tmp.getRoot() + "/none"));
    }

    @Test
    public void dataPoolHandsOutReadOnceValues() {
        DataPool pool = DataPool.instance();
        pool.put("keep", "k");
        // A true third argument makes the value readable once; values put without it stay until
        // removed.
        pool.put("once", new ResultObj(), true);
        pool.put("ids", new int[] {1, 2}, true);
        assertNotNull(pool.getBaseObj("once"));
        assertNull(pool.getBaseObj("once"));
        assertArrayEquals(new int[] {1, 2}, pool.getArrayInteger("ids"));
        assertNull(pool.getArrayInteger("ids"));
        assertEquals("k", pool.getString("keep"));
        assertEquals("k", pool.getString("keep"));
        pool.remove("keep");
        assertNull(pool.getString("keep"));
    }
}
