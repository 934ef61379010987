package family.comes.first;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import family.comes.first.ui.StartupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (the README's start command; the test command skips it): does the host's part with the
 * backend stand-in running, launches the launcher activity and prints the texts its screen shows.
 */
public class LaunchExample extends AppTestBase {

    @Test
    public void launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, launcher).setup().get();
        System.out.println("Launched " + launcher.getComponent().getClassName() + " (backend at " + System.getProperty("server.url") + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
