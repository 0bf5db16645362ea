/*
 * Checks that log lines go, tab-separated after a timestamp, into one file per day named after the
 * log name, and that a multi-line message becomes one line per non-empty part. It also checks that
 * clearing the folder keeps files dated today or the day before and deletes the rest, including a
 * file with no date.
 */
package belletec.libraries.log;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
	@Test
	public void linesGoToTheDatedFileAndClearKeepsTwoDays() throws Exception {
		// The log folder lives under external storage, so the storage is marked mounted before
		// init.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogFile.init("cpic/log");
		LogFile.logName("app");
		LogFile.log("7", "http", "start");
		// The blank line between the two parts is dropped, so three lines are expected, not four.
		LogFile.logMulti("8", "crash", "line one\n\nline two");

		File dir = new File(LogFile.getLogDir());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "cpic/log"), dir.getAbsoluteFile());
		String[] names = dir.list();
		assertEquals(1, names.length);
		assertTrue(names[0].matches("app_\\d{4}-\\d\\d-\\d\\d\\.txt"));
		List<String> lines = Files.readAllLines(new File(dir, names[0]).toPath(), StandardCharsets.UTF_8);
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\t7\thttp\tstart"));
		assertTrue(lines.get(1).endsWith("\t8\tcrash\tline one"));
		assertTrue(lines.get(2).endsWith("\t8\tcrash\tline two"));

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Characters 4 to 14 of "app_YYYY-MM-DD.txt" are the date, and parsing them gives today's
		// midnight.
		long today = day.parse(names[0].substring(4, 14)).getTime();
		// Twelve hours before midnight falls on the previous day, so this name carries yesterday's
		// date under another log name.
		String yesterday = "other_" + day.format(today - 12 * 3600 * 1000) + ".txt";
		for (String name : new String[] { yesterday, "app_2001-01-01.txt", "notes.txt" }) {
			new File(dir, name).createNewFile();
		}
		LogFile.clear();
		String[] kept = dir.list();
		Arrays.sort(kept);
		// After sorting, "app_" comes before "other_"; the old dated file and the undated
		// notes.txt are gone.
		assertEquals(Arrays.asList(names[0], yesterday), Arrays.asList(kept));
	}
}
