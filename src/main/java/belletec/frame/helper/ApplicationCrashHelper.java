/*
 * Collects crash details for an uncaught exception and hands them to a registered callback. `init`
 * must run first to store the context and the callback. `uncaughtException` gathers the version
 * name, the `Build` fields, and the stack trace, then passes them with a timestamp. After the
 * callback returns, the method ends without taking any other action.
 */
package belletec.frame.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import belletec.frame.util.AppUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * APP异常退出助手
 */
@SuppressLint("SimpleDateFormat") 
public class ApplicationCrashHelper implements Thread.UncaughtExceptionHandler
{
	/**
	 * 异常退出事件
	 *
	 */
	public interface OnUncaughtException
	{
		/**
		 * Arguments arrive in order: timestamp, version name, device info, stack trace.
		 */
		public void onUncaughtException(String... msg);
	}

	private Context context;

	private OnUncaughtException onUncaught = null;

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private static ApplicationCrashHelper instance;

	private ApplicationCrashHelper()
	{
	}

	/**
	 * 异常堆栈信息
	 */
	private String getErrorInfo(Throwable e)
	{
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		printWriter.close();
		String error = writer.toString();
		return error;
	}

	/**
	 * 设备信息(Build的各字段)
	 */
	private String getMobileInfo()
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields)
            {
				field.setAccessible(true);
				String name = field.getName();
				// Any exception, such as a null field value, stops the loop. The text then holds
				// only the fields read before it.
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return sb.toString();
	}

	/**
	 * 应用版本名
	 */
	private String getVersionInfo()
	{
		// `context` is null until `init` has run.
		return AppUtils.getVersionName(context);
	}

	public static ApplicationCrashHelper instance()
	{
		if (instance == null)
			synchronized (ApplicationCrashHelper.class)
			{
				if (instance == null)
					instance = new ApplicationCrashHelper();
			}
		return instance;
	}

	public void init(Context ctx, OnUncaughtException onUncaughtException)
	{
		// The application context is kept, so the singleton holds no reference to a shorter-lived
		// context.
		this.context = ctx.getApplicationContext();
		this.onUncaught = onUncaughtException;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		String version = getVersionInfo();
		String mobile = getMobileInfo();
		String error = getErrorInfo(ex);

		// Exceptions thrown by the callback are caught and printed, so they do not escape the
		// handler.
		try
		{
			if (onUncaught != null)
				onUncaught.onUncaughtException(dateFormat.format(new Date()), version, mobile, error);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
