/*
 * The start test asserts nothing. It lets the thumbnail downloads finish, then prints the button
 * label and, for each laid-out row, its title, duration, badge, star resource name and thumbnail
 * size. The helpers star, thumbnail and waitForThumbnails are package-private, so MainActivityTest
 * reuses them.
 */
package com.si.nailartbestvideos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.si.casualhairstyles.R;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric with the stand-in thumbnail host, and prints what each row of
 * the list shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer host = ThumbnailHost.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.video_list);
        waitForThumbnails();
        // Stopped before printing, since the printing only reads what the rows already hold.
        host.stop(0);
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.menu_item)).getText());
        // getChildCount counts only laid-out rows, which can be fewer than the list's items.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Row " + i + ": title \"" + ((TextView) row.findViewById(R.id.title)).getText()
                    + "\", duration \"" + ((TextView) row.findViewById(R.id.duration)).getText()
                    + "\", new badge " + (row.findViewById(R.id.newVideo).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + ", star " + activity.getResources().getResourceEntryName(star(row))
                    + ", thumbnail " + (thumbnail(row) == null ? "none"
                            : thumbnail(row).getWidth() + "x" + thumbnail(row).getHeight()));
        }
    }

    static int star(View row) {
        // Returns the resource id the star's drawable was created from, as Robolectric's shadow
        // records it, for comparison with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId();
    }

    static Bitmap thumbnail(View row) {
        // A null result needs a BitmapDrawable without a bitmap in the holder; a holder with no
        // drawable throws NullPointerException here.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageHolder)).getDrawable()).getBitmap();
    }

    // Runs the main looper until the thumbnail tasks have finished, for at most ten seconds.
    static void waitForThumbnails() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        shadowOf(Looper.getMainLooper()).idle();
        // 200 rounds of 50 ms make the ten-second cap; idling between sleeps delivers the results
        // that finished tasks posted to the main thread.
        for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle delivers results posted by tasks that finished during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
