package listener;

import java.util.ArrayList;

import model.VideoModel;

/**
 * Taps on a video in the recently played row or in a folder's list.
 */
public interface HistoryItemListener {

    void onItemClick(ArrayList<VideoModel> videos, VideoModel video, int position);

    void onItemLongClick(ArrayList<VideoModel> videos, VideoModel video, int position);
}
