/*
 * Appends timestamped, tab-separated lines to one text file per day in a directory on external
 * storage, and deletes older files from it. init sets the directory and must be called first,
 * because until then clear and doLog return without doing anything. Each entry opens the file in
 * append mode, writes one line and closes it again, so no writer stays open between calls. The
 * file name is the log name (default "log"), then "_", the current date and ".txt".
 */
package belletec.libraries.log;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class LogFile {
	/**
	 * Formats the timestamp that starts every entry.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static String LOG_DIR = null;
	private static String logName;
	
	public static void clear()
	{
		if(!isInit()) return;
		
		String todayName = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		todayName = todayName+".txt";
		
		// 24*3600*1000 is 86,400,000 milliseconds, which fits in an int, so yesterday's date is
		// read one day back from now.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()-24*3600*1000));
		yesterday = yesterday+".txt";
		
		File root = new File(LOG_DIR);
		root.mkdirs();
		
		// keep only today's and yesterday's log files
		File[] childList = root.listFiles();
		if(childList!=null) for(File f : childList)
		{
			// Matching is by name suffix. A file survives if it ends in today's or yesterday's
			// "date.txt", whatever its log name. Every other file in the directory is deleted.
			if(!f.getName().endsWith(todayName) && !f.getName().endsWith(yesterday))
			{
				f.delete();
			}
		}
	}

	private static void doLog(String msg)
	{
		if(!isInit()) return;

		FileWriter fw = null;
		BufferedWriter bw = null;
		try
		{
			String str = Environment.getExternalStorageState();

			// When external storage is not mounted, the message is dropped without any error.
			if(str.equals(Environment.MEDIA_MOUNTED))
			{
				File logFile = new File(getLogPath());
				if(!logFile.exists()) logFile.createNewFile();

				fw = new FileWriter(logFile,true);
				bw = new BufferedWriter(fw);
				bw.write(msg);
				bw.newLine();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			try {
				// Closing the BufferedWriter flushes the buffered line to the file. Each close has
				// its own try, so a failure in the first does not skip the second.
				if(bw!=null) bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(fw!=null) fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String getLogDir()
	{
		return LOG_DIR;
	}
	
	public static String getLogName()
	{
		// A null or empty name falls back to "log".
		if(logName==null||logName.equals(""))
		{
			logName = "log";
		}
		return logName;
	}

	private static String getLogPath()
	{
		File root = new File(LOG_DIR);
		root.mkdirs();

		String pathStr = getLogName();
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		pathStr += "_"+dateString+".txt";

		// LOG_DIR ends with a separator (see init), so plain concatenation puts the file inside
		// it.
		return LOG_DIR+pathStr;
	}

	private static String getTimeString()
	{
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	public static void init(String logPath)
	{
		// logPath is relative to the external storage root. The trailing separator lets getLogPath
		// append file names directly.
		LOG_DIR = Environment.getExternalStorageDirectory().getPath()+File.separator+
				logPath+File.separator;

		File root = new File(LOG_DIR);
		root.mkdirs();
	}
	
	private static boolean isInit()
	{
		return LOG_DIR != null;
	}

	public static void log(String id,String tag,String msg)
	{
		msg = new StringBuilder()
		.append(getTimeString())
		.append("\t")
		.append(id)
		.append("\t")
		.append(tag)
		.append("\t")
		.append(msg).toString();
		doLog(msg);
	}
	
	public static void logMulti(String id,String tag,String msg)
	{
		// Each non-empty line becomes its own entry with the same id and tag. For example,
		// "a\n\nb" gives two entries.
		String[] msgStrs = msg.split("\n");
		for(String str:msgStrs)
		{
			if(str!=null&&!str.equals("")) log(id,tag,str);
		}
	}
	
	public static void logName(String name)
	{
		logName = name;
	}
}
