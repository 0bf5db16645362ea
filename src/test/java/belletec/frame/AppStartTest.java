package belletec.frame;

import static org.junit.Assert.*;

import belletec.frame.init.C;
import belletec.frame.init.RES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsTheFramework() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.calnolor.cpicmobile.CpicApplication);
        assertNotNull(C.context);
        assertNotNull(C.picasso);
        assertTrue(RES.anim("belletec_fade_in") != 0);
        assertNotNull(C.getAnimationAlpha());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof belletec.frame.helper.ApplicationCrashHelper);
    }
}
