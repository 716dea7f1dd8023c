/*
 * Binds Video items to rows inflated from list_item, reusing recycled rows through a ViewHolder
 * kept in each row's tag. Each bind shows the item's new badge, favorite star, title, underlined
 * duration and thumbnail. Tapping the star flips the item's favorite flag, hands the item to the
 * DataHolder singleton, saves DataHolder's video list and calls refreshFavorites on the context,
 * which must therefore be a MainActivity. Missing thumbnails are fetched once per item on an
 * AsyncTask and cached on the Video itself.
 */
package com.si.nailartbestvideos;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.si.casualhairstyles.R;

import java.util.List;

import org.json.JSONException;

public class ListViewAdapter extends ArrayAdapter<Video> {

    LayoutInflater inflater = null;
    Context context;

    public ListViewAdapter(Context context, List<Video> objects) {
        // Resource id 0 is passed because getView inflates its own rows instead of using
        // ArrayAdapter's default view creation.
        super(context, 0, objects);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once and cached in the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();
            holder.imageHolder = convertView
                    .findViewById(R.id.imageHolder);
            holder.favorite = convertView
                    .findViewById(R.id.favorite);
            holder.newVideo = convertView
                    .findViewById(R.id.newVideo);
            holder.title = convertView.findViewById(R.id.title);
            holder.duration = convertView.findViewById(R.id.duration);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which item this row now shows; the thumbnail callback compares against it
        // because a recycled row may move to another position before the download ends.
        holder.position = position;

        if (getItem(position).isVideoNew()) {
            holder.newVideo.setVisibility(View.VISIBLE);
        } else {
            holder.newVideo.setVisibility(View.GONE);
        }

        if (getItem(position).isFavorite()) {
            holder.favorite.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.favorite_active));
        } else {
            holder.favorite.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.favorite_inactive));
        }

        // Toggles the favorite flag and persists the updated video list
        holder.favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is read at click time, so repeated taps alternate. Both branches pass
                // the same item to addVideo and save the whole list; a JSONException is only
                // printed, leaving the in-memory flag changed.
                if (getItem(position).isFavorite()) {
                    holder.favorite.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.favorite_inactive));
                    getItem(position).setFavorite(false);
                    DataHolder.getInstance().addVideo(getItem(position));
                    try {
                        DataHolder.getInstance().save(context,
                                DataHolder.getInstance().getVideos());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.favorite.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.favorite_active));
                    getItem(position).setFavorite(true);
                    DataHolder.getInstance().addVideo(getItem(position));
                    try {
                        DataHolder.getInstance().save(context,
                                DataHolder.getInstance().getVideos());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ((MainActivity) ListViewAdapter.this.context).refreshFavorites();
            }
        });

        holder.title.setText(getItem(position).getTitle());

        // A null duration becomes an empty string, and the underline then spans zero characters.
        SpannableString content = new SpannableString(
                getItem(position).getDuration() != null ? getItem(position)
                        .getDuration() : "");

        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.duration.setText(content);
        // The favorite drawable is set as the background here as well as the image above.
        if (getItem(position).isFavorite()) {
            holder.favorite.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.favorite_active));
        } else {
            holder.favorite.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.favorite_inactive));
        }


        // Clearing the image stops a recycled row from showing the previous item's thumbnail while
        // this one loads.
        if (getItem(position).getImage() != null) {
            holder.imageHolder.setImageBitmap(getItem(position).getImage());
        } else {
            holder.imageHolder.setImageBitmap(null);
            // Marking the item before starting the task keeps later binds of the same item from
            // starting a second download; nothing here clears the flag.
            if (!getItem(position).isImageRequested()) {
                getItem(position).setImageRequested(true);

                // Loads the thumbnail in the background and caches it on the item
                AsyncTask<ViewHolder, Void, Bitmap> task = new AsyncTask<ViewHolder, Void, Bitmap>() {
                    private ViewHolder v;
                    @Override
                    protected Bitmap doInBackground(ViewHolder... params) {
                        Log.d("ListViewAdapter", "Position: " + position);
                        v = params[0];
                        return HttpCommunication.getImage(context,
                                getItem(position).getVideoId(), null);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        getItem(position).setImage(result);

                        // Example: a row bound to item 3 and then recycled for item 12 has
                        // v.position 12, so the bitmap is only cached, and notifyDataSetChanged
                        // rebinds visible rows from the cache.
                        if (v.position == position) {
                            v.imageHolder.setImageBitmap(result);
                        }
                        notifyDataSetChanged();
                    }
                };
                task.execute(holder);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views and the position it was last bound to.
     */
    static class ViewHolder {
        ImageView imageHolder;
        ImageView favorite;
        ImageView newVideo;
        TextView title;
        TextView duration;
        int position;
    }

}
