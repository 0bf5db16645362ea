package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.calnolor.cpicmobile.ui.main.MainActivity;
import com.calnolor.cpicmobile.ui.main.SplashActivity;
import com.calnolor.cpicmobile.util.Env;

import gateway.GatewayServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of the app shell: starts the gateway stand-in on the address of Env.serviceUrl
 * (assets/app.conf), launches SplashActivity, lets the version check answer and prints the screen
 * it reaches: the main page (target/shell.png), or the update dialog on the splash
 * (target/shell-splash.png). -Dlatest=… and -Dminimum=… set the gateway's versions (default 1.0,
 * the app's own).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StartShell {
    @Test
    public void start() throws Exception {
        GatewayServer gateway = GatewayServer.start(Uri.parse(Env.serviceUrl).getPort());
        gateway.latestVersion = System.getProperty("latest", "1.0");
        gateway.minimumVersion = System.getProperty("minimum", "1.0");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ScreenDump.run(3000);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            if (intent == null) {
                ScreenDump.print(splash, "shell-splash");
                return;
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            ScreenDump.run(500);
            ScreenDump.print(main, "shell");
            // the web view draws nothing here: show what it was given
            String url = shadowOf((WebView) main.findViewById(100)).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                System.out.println("web view: " + url + "\n" + new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } finally {
            gateway.stop();
        }
    }
}
