/*
 * Calls each BaiduTJ wrapper once and checks, through the log entries tagged "StatService", that
 * the calls arrived in order with their arguments. initAnalytics makes six configuration calls
 * before any event, and the SessionTimeOut value set beforehand is passed along to them.
 */
package belletec.libraries.baidu;

import static org.junit.Assert.*;

import android.content.Context;

import belletec.libraries.baidu.tj.BaiduTJ;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaiduTJTest {
	@Test
	public void eachWrapperReachesStatService() {
		Context c = RuntimeEnvironment.getApplication();
		BaiduTJ.SessionTimeOut = 60;
		BaiduTJ.initAnalytics(c, "statKey");
		BaiduTJ.onEvent(c, "login_count", "打开次数");
		BaiduTJ.onEvent(c, "share", "分享", 2);
		BaiduTJ.onEventDuration(c, "read", "阅读", 1500);
		BaiduTJ.onEventStart(c, "play", "播放");
		BaiduTJ.onEventEnd(c, "play", "播放");
		BaiduTJ.onPageStart(c, "home");
		BaiduTJ.onPageEnd(c, "home");
		BaiduTJ.onResume(c);
		BaiduTJ.onPause(c);
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
			// Keeps only the method name by cutting everything from the first "(".
			calls.add(item.msg.replaceAll("\\(.*", ""));
		}
		assertEquals("[setAppKey, setSessionTimeOut, setOn, setLogSenderDelayed, setSendLogStrategy, setDebugOn,"
				+ " onEvent, onEvent, onEventDuration, onEventStart, onEventEnd, onPageStart, onPageEnd, onResume, onPause]",
				calls.toString());
		// Entry 1 shows that the static SessionTimeOut set before init is the one passed.
		assertEquals("setSessionTimeOut(60)", ShadowLog.getLogsForTag("StatService").get(1).msg);
		// Entry 7 is the second onEvent, which carries its count argument.
		assertEquals("onEvent(share, 分享, 2)", ShadowLog.getLogsForTag("StatService").get(7).msg);
	}
}
