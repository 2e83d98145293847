package interfaces;

import java.util.ArrayList;

import model.VideoModel;

/**
 * Taps on a video in the player's own list.
 */
public interface HistoryItemListener {

    void onItemClick(ArrayList<VideoModel> videos, VideoModel video, int position);

    void onItemOptionsClick(ArrayList<VideoModel> videos, VideoModel video, int position);
}
