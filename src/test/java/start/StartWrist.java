package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.synovik.wrist.MainActivity;
import com.synovik.wrist.R;
import com.synovik.wrist.WristActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import wristband.WristBand;
import wristserver.WristServer;

/**
 * Start of the wristband module: starts the wrist server stand-in on the address of the module's
 * setting (wrist_server_url) and the two wristband stand-ins, opens com.synovik.wrist.MainActivity,
 * presses its "进入手环" button, lets WristActivity log in and prints its main screen
 * (target/wrist.png).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartWrist {
    @Test
    public void start() throws Exception {
        Uri setting = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.wrist_server_url));
        WristServer server = WristServer.start(setting.getPort());
        // the community's regions and logo templates, as the server is set up with them
        server.community.addPlace(44, 0, "广东省", 1);
        server.community.addPlace(4403, 44, "深圳市", 2);
        server.community.addPlace(440305, 4403, "南山区", 3);
        server.community.addIcon("logo_run.png", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/slogan_run.png")));
        WristBand.start("AIGO-01", "A0:00:00:00:00:01");
        WristBand.start("AIWEI-02", "A0:00:00:00:00:02");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ScreenDump.print(main, "wrist-start");
            ArrayList<View> button = new ArrayList<View>();
            main.getWindow().getDecorView().findViewsWithText(button, "进入手环", View.FIND_VIEWS_WITH_TEXT);
            button.get(0).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            WristActivity wrist = Robolectric.buildActivity(WristActivity.class, intent).setup().get();
            ScreenDump.run(3000);
            // the screen is built after login: let the clock move so that it is laid out
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ScreenDump.print(wrist, "wrist");
        } finally {
            server.stop();
        }
    }
}
