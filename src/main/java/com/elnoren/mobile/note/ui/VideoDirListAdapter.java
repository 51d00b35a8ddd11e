/*
 * Lists video directories in an AdapterView, one inflated row each, showing the directory name
 * with its video count and a cover loaded by Glide from the directory's first video. Each row
 * keeps a VideoDirViewHolder in its tag, so lookups by id happen only when the row is inflated.
 */
package com.elnoren.mobile.note.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.bean.VideoDirBean;

import java.io.File;
import java.util.List;

public class VideoDirListAdapter extends BaseAdapter {

    protected ImageView coverView;
    protected TextView nameView;
    private List<VideoDirBean> videoDirs;

    public VideoDirListAdapter(List<VideoDirBean> videoDirs) {
        this.videoDirs = videoDirs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem has no null check.
        return videoDirs == null ? 0 : videoDirs.size();
    }

    @Override
    public Object getItem(int i) {
        return videoDirs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_all_video_dir, null);
            // The holder is stored in the view's tag, and reused rows read it back below instead
            // of searching for child views again.
            view.setTag(new VideoDirViewHolder(view));
        }
        bindItem((VideoDirBean) getItem(i), (VideoDirViewHolder) view.getTag());
        return view;
    }

    /**
     * Needs a non-empty video list, since its first entry is read for the cover. For example, a
     * directory named Camera holding 3 videos is shown as Camera(3).
     */
    private void bindItem(VideoDirBean videoDir, VideoDirViewHolder holder) {
        holder.nameView.setText(videoDir.getDir().getName() + "(" + videoDir.getVideoList().size() + ")");
        // the first video of the directory serves as its cover
        loadCover(holder.coverView, videoDir.getVideoList().get(0));
    }

    private void loadCover(ImageView coverView, File videoFile) {
        Uri uri;
        // Builds a file Uri from the video's path, and Glide loads it into the image view.
        uri = Uri.fromFile(new File(videoFile.getPath()));
        Glide.with(coverView.getContext())
                .load(uri)
                .into(coverView);
    }


    protected class VideoDirViewHolder {

        private ImageView coverView;
        private TextView nameView;

        public VideoDirViewHolder(View view) {
            coverView = view.findViewById(R.id.ivCover);
            nameView = view.findViewById(R.id.tvName);
        }
    }
}
