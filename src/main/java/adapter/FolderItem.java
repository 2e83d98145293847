/*
 * Holds a folder's path, display name and number of videos, as read by FolderAdapter.
 */
package adapter;

/**
 * A folder that holds videos.
 */
public class FolderItem {

    public String path;
    public String name;
    public int videoCount;

    public FolderItem(String path, String name, int videoCount) {
        this.path = path;
        this.name = name;
        this.videoCount = videoCount;
    }
}
