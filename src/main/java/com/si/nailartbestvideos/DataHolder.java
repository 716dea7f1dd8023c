/*
 * Keeps the app's single in-memory video list and mirrors it to SharedPreferences as one JSON
 * array. load() reads the bundled list and takes favorite flags from the stored array by video id.
 * It marks unseen ids new and then writes the merged list straight back, so the store matches the
 * last load or save. The instance and the list are static shared state, and nothing here
 * synchronizes access to them.
 */
package com.si.nailartbestvideos;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the video list: the one shipped in assets, with the favorite flags of the list stored in
 * SharedPreferences.
 */
public class DataHolder {

    /**
     * Read on every load; the bundled list alone decides which videos exist and in what order.
     */
    private static final String VIDEOS_ASSET = "videos.json";
    private static final String PREFERENCES = "videos";
    private static final String STORED_VIDEOS = "stored_videos";

    /**
     * Lives as long as the process, so a later load replaces the list but keeps the same holder.
     */
    private static DataHolder instance;

    /**
     * Empty until a load succeeds; load swaps in a new list rather than changing this one, so a
     * list handed out earlier by getVideos stays the old one.
     */
    private List<Video> videos = new ArrayList<Video>();

    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy: changes made to it or to its Video objects are what save
     * and the screen see.
     */
    public List<Video> getVideos() {
        return videos;
    }

    // Replaces the video with the same id, else appends it.
    public void addVideo(Video video) {
        // Linear search by id: with ids a and b held, adding a video with id b overwrites index 1
        // and the size stays 2.
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getVideoId().equals(video.getVideoId())) {
                videos.set(i, video);
                return;
            }
        }
        videos.add(video);
    }

    // Reads the shipped list; each video takes its favorite flag from the stored one with the
    // same id, and one the stored list lacks is new. The list is stored again, so a video is new
    // on one start only.
    public void load(Context context) throws IOException, JSONException {
        InputStream stream = context.getAssets().open(VIDEOS_ASSET);
        // The \A delimiter makes next() return the whole stream as one token, so the asset is read
        // into a single string before parsing.
        List<Video> shipped = parse(new Scanner(stream, "UTF-8").useDelimiter("\\A").next());
        stream.close();
        Map<String, Video> stored = new HashMap<String, Video>();
        // With nothing stored yet, the default "[]" gives an empty map, so on a first start every
        // shipped video is marked new.
        for (Video video : parse(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(STORED_VIDEOS, "[]"))) {
            stored.put(video.getVideoId(), video);
        }
        // A stored video the shipped list no longer has is dropped here, and the save below
        // forgets its flag.
        for (Video video : shipped) {
            if (stored.containsKey(video.getVideoId())) {
                video.setFavorite(stored.get(video.getVideoId()).isFavorite());
            } else {
                video.setVideoNew(true);
            }
        }
        videos = shipped;
        // videoNew is never written by save, so it lives only in memory until the next load.
        save(context, videos);
    }

    public void save(Context context, List<Video> videos) throws JSONException {
        JSONArray array = new JSONArray();
        for (Video video : videos) {
            JSONObject object = new JSONObject();
            // VIDEO_BASE_URL is used as a prefix, while IMAGE_BASE_URL is a template whose
            // CLIP_REPLACEMENT part is swapped for the id; parse reads neither URL back.
            object.put(JsonCreator.VIDEO_URL, JsonCreator.VIDEO_BASE_URL + video.getVideoId());
            object.put(JsonCreator.IMAGE_URL, JsonCreator.IMAGE_BASE_URL.replace(
                    JsonCreator.CLIP_REPLACEMENT, video.getVideoId()));
            // JSONObject.put with a null value removes the key, so a video without duration is
            // stored without one and parse gets null back from optString.
            object.put(JsonCreator.DURATION, video.getDuration());
            object.put(JsonCreator.TITLE, video.getTitle());
            object.put(JsonCreator.VIDEO_ID, video.getVideoId());
            object.put(JsonCreator.FAVORITE, video.isFavorite());
            array.put(object);
        }
        // commit() writes synchronously, so the array is stored when save returns.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(STORED_VIDEOS, array.toString()).commit();
    }

    /**
     * getString throws JSONException when an id or title is missing, failing the whole parse; a
     * missing favorite reads as false.
     */
    private static List<Video> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Video> list = new ArrayList<Video>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            list.add(new Video(object.getString(JsonCreator.VIDEO_ID),
                    object.getString(JsonCreator.TITLE),
                    object.optString(JsonCreator.DURATION, null),
                    object.optBoolean(JsonCreator.FAVORITE)));
        }
        return list;
    }
}
