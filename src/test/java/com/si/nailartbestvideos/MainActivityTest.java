/*
 * Robolectric tests of the main screen against the local thumbnail server. Each test starts
 * MainActivity and idles the main looper so the ListView lays out rows. It then checks titles,
 * durations, badges, stars, thumbnails or what lands in SharedPreferences. Expected values come
 * from the shipped videos.json: four videos, the first lasting 3:12, the third without a duration
 * and the fourth without a thumbnail file.
 */
package com.si.nailartbestvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.si.casualhairstyles.R;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started fresh for every test; starting it also sets the JVM's HTTP proxy properties.
     */
    private HttpServer host;

    @Before
    public void startHost() throws Exception {
        host = ThumbnailHost.start();
    }

    @After
    public void stopHost() throws Exception {
        // Waiting first keeps thumbnail tasks from finishing against a stopped server or running
        // on into the next test.
        StartApp.waitForThumbnails();
        host.stop(0);
    }

    private static MainActivity start() {
        // setup() runs create, start and resume, and visible() attaches the window so the list can
        // lay out its rows.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.video_list);
    }

    private static View row(MainActivity activity, int position) {
        // ListView adds its rows only in a layout pass on the main looper; without this idle,
        // getChildAt can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).getChildAt(position);
    }

    private static void tapStar(MainActivity activity, int position) {
        row(activity, position).findViewById(R.id.favorite).performClick();
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    @Test
    public void startListsTheShippedVideos() {
        ListView list = list(start());
        assertTrue(list.getAdapter() instanceof ListViewAdapter);
        // The count comes from the asset, and position 3 is the last of its four videos.
        assertEquals(4, list.getCount());
        assertEquals("Glitter accent nail", ((Video) list.getItemAtPosition(3)).getTitle());
    }

    @Test
    public void rowShowsTitleUnderlinedDurationBadgeAndStar() {
        MainActivity activity = start();
        View row = row(activity, 0);
        assertEquals("French tips in five minutes", text(row, R.id.title).toString());
        Spanned duration = (Spanned) text(row, R.id.duration);
        assertEquals("3:12", duration.toString());
        // Expects the adapter to wrap the duration in exactly one UnderlineSpan; the cast above
        // fails on plain text.
        assertEquals(1, duration.getSpans(0, duration.length(), UnderlineSpan.class).length);
        assertEquals(View.VISIBLE, row.findViewById(R.id.newVideo).getVisibility());
        assertEquals(R.drawable.favorite_inactive, StartApp.star(row));
        // The third video has no duration, and its row is expected to show empty text.
        assertEquals("", text(row(activity, 2), R.id.duration).toString());
    }

    @Test
    public void thumbnailShowsOnItsRowAndAMissingOneIsAskedForOnce() throws Exception {
        MainActivity activity = start();
        StartApp.waitForThumbnails();
        // 480 is the width of the served image file; the fourth video has no file, so its 404
        // leaves the row without a bitmap.
        assertEquals(480, StartApp.thumbnail(row(activity, 0)).getWidth());
        assertNull(StartApp.thumbnail(row(activity, 3)));
        // The completed-task count before the redraw must equal the count after it, so rebuilding
        // rows starts no new downloads, even for the video whose download failed.
        long done = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
        ((ListViewAdapter) list(activity).getAdapter()).notifyDataSetChanged();
        StartApp.waitForThumbnails();
        assertEquals(done, ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount());
        assertNull(StartApp.thumbnail(row(activity, 3)));
        ListViewAdapter adapter = new ListViewAdapter(activity, Arrays.asList(
                new Video("demoVid0001", "French tips in five minutes", "3:12", false),
                new Video("demoVid0004", "Glitter accent nail", "12:03", false)));
        // The view from position 0 is passed back as convertView for position 1, so the late
        // thumbnail of position 0 must not appear on the row that now shows another video.
        View recycled = adapter.getView(1, adapter.getView(0, null, list(activity)), list(activity));
        StartApp.waitForThumbnails();
        assertNull(StartApp.thumbnail(recycled));
    }

    @Test
    public void tappedStarIsStoredAndSurvivesARestart() throws Exception {
        MainActivity activity = start();
        // Row 1 holds the second shipped video.
        tapStar(activity, 1);
        assertEquals(R.drawable.favorite_active, StartApp.star(row(activity, 1)));
        assertEquals(4, DataHolder.getInstance().getVideos().size());
        // Uses the literal preference and key names, so this also fails if DataHolder's constants
        // change.
        JSONObject stored = new JSONArray(activity.getSharedPreferences("videos", Context.MODE_PRIVATE)
                .getString("stored_videos", null)).getJSONObject(1);
        assertEquals("demoVid0002", stored.getString(JsonCreator.VIDEO_ID));
        assertTrue(stored.getBoolean(JsonCreator.FAVORITE));
        assertEquals("http://www.youtube.com/watch?v=demoVid0002", stored.getString(JsonCreator.VIDEO_URL));
        assertEquals("http://img.youtube.com/vi/demoVid0002/hqdefault.jpg", stored.getString(JsonCreator.IMAGE_URL));
        // A second start() reloads from preferences, and the star stays active.
        assertEquals(R.drawable.favorite_active, StartApp.star(row(start(), 1)));
    }

    @Test
    public void favoritesViewShowsJustTheStarredVideos() {
        MainActivity activity = start();
        tapStar(activity, 0);
        tapStar(activity, 2);
        Button menuItem = activity.findViewById(R.id.menu_item);
        View noFavorites = activity.findViewById(R.id.no_favorites_tv);
        menuItem.performClick();
        assertEquals(activity.getString(R.string.all), menuItem.getText());
        assertEquals(2, list(activity).getCount());
        // In the favorites view, unstarring row 0 refreshes the list at once, so the other starred
        // video moves up to row 0.
        tapStar(activity, 0);
        assertEquals("Dotted flowers for beginners", text(row(activity, 0), R.id.title).toString());
        assertEquals(View.GONE, noFavorites.getVisibility());
        tapStar(activity, 0);
        // With both unstarred, the list is empty and the note shows.
        assertEquals(0, list(activity).getCount());
        assertEquals(View.VISIBLE, noFavorites.getVisibility());
        menuItem.performClick();
        assertEquals(activity.getString(R.string.favorites), menuItem.getText());
        assertEquals(4, list(activity).getCount());
        assertEquals(View.GONE, noFavorites.getVisibility());
    }

    @Test
    public void aVideoIsNewOnOneStartOnly() {
        // The first start finds nothing stored, so every video is new; the second finds them all
        // stored.
        assertEquals(View.VISIBLE, row(start(), 0).findViewById(R.id.newVideo).getVisibility());
        MainActivity restarted = start();
        assertEquals(4, list(restarted).getCount());
        assertEquals(View.GONE, row(restarted, 0).findViewById(R.id.newVideo).getVisibility());
    }

    @Test
    public void loadTakesStoredFavoritesAndMarksUnstoredVideosNew() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stores only the second shipped video, starred, before loading.
        DataHolder.getInstance().save(context,
                Arrays.asList(new Video("demoVid0002", "Gradient sponge nails", "7:45", true)));
        DataHolder.getInstance().load(context);
        List<Video> videos = DataHolder.getInstance().getVideos();
        // Index 1 matches the stored id, so it keeps the star and is not new; index 0 is not
        // stored, so it is new and unstarred.
        assertTrue(videos.get(1).isFavorite());
        assertFalse(videos.get(1).isVideoNew());
        assertFalse(videos.get(0).isFavorite());
        assertTrue(videos.get(0).isVideoNew());
    }
}
