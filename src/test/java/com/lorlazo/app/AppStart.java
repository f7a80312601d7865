/*
 * Runs under Robolectric with native graphics on a fixed 360x640dp xhdpi screen. It starts the
 * data server from stubs/, points the shared config's baseUrl at it, launches MainActivity with a
 * launcher intent and waits for the drawer fragment, which marks a finished load. It then prints
 * the action bar title and the visible text of the centre container. Finally it draws the whole
 * window into a bitmap, writes it as PNG and stops the server on every path.
 */
package com.lorlazo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lorlazo.app1584.R;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.DataServer;

/**
 * The start, not a test (README): the stubs/ data server on 127.0.0.1, then the app as Android launches it. Prints what
 * the home screen shows and saves its picture as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line.
        HttpServer server = DataServer.start(0, new File("stubs/server/data.json"));
        try {
            // Set before building the activity, since DataService reads baseUrl every time it
            // builds a request.
            MyApplication.get(RuntimeEnvironment.getApplication()).config.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            MainActivityTest.waitFor(() -> activity.findFragment(R.id.container_leftDrawer) != null);
            System.out.println("Title: " + activity.getSupportActionBar().getTitle());
            print(activity.findViewById(R.id.container_center));
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // target/ must already exist, or FileOutputStream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/home.png");
        } finally {
            server.stop(0);
        }
    }

    static void print(View view) {
        // Depth-first walk: a view that is not VISIBLE is skipped along with its whole subtree,
        // and TextView text prints in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
