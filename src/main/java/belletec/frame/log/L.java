/*
 * Appends log lines to one text file per calendar day, named from the date in yyyy-MM-dd form with
 * a .txt suffix. Each call opens the file in append mode, writes a line of time, level, tag and
 * message separated by three spaces, then closes it, so lines from successive calls keep their
 * order. Any failure is printed and swallowed, so logging never throws to its caller.
 */
package belletec.frame.log;

import android.text.format.DateFormat;

import belletec.frame.file.F;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class L {

	private static String getErrorInfo(Throwable tr) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		tr.printStackTrace(pw);
		pw.close();
		String error = writer.toString().trim();
		return error;
	}

	private static String getTime() {
		long now = System.currentTimeMillis();
		CharSequence time = DateFormat.format("kk:mm:ss", now);

		return time.toString();
	}

	private static String getToday() {
		long now = System.currentTimeMillis();
		CharSequence today = DateFormat.format("yyyy-MM-dd", now);

		return today.toString();
	}

	public static void log(String level, String tag, String message) {
		try {
			String dirpath = F.getPath("log");
			File log = new File(dirpath, getToday() + ".txt");
			if (!log.exists()) {
				log.createNewFile();
			}

			// The true flag opens the file for appending, so lines written earlier that day are
			// kept.
			FileWriter fileWriter = new FileWriter(log, true);
			BufferedWriter bufWriter = new BufferedWriter(fileWriter);
			bufWriter.write(getTime() + "   " + level + "   " + tag + "   " + message);
			bufWriter.newLine();

			// Closing the BufferedWriter flushes the line to disk; if that is skipped, the
			// buffered text can be lost.
			bufWriter.close();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void log(String level, String tag, String message, Throwable tr) {
		try {
			String dirpath = F.getPath("log");
			File log = new File(dirpath, getToday() + ".txt");
			if (!log.exists()) {
				log.createNewFile();
			}

			FileWriter fileWriter = new FileWriter(log, true);
			BufferedWriter bufWriter = new BufferedWriter(fileWriter);
			bufWriter.write(getTime() + "   " + level + "   " + tag + "   " + message);
			bufWriter.newLine();
			// The stack trace follows on its own lines, trimmed so that a single newline ends it.
			bufWriter.write(getErrorInfo(tr));
			bufWriter.newLine();

			bufWriter.close();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
