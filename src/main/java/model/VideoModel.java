package model;

import java.io.Serializable;

/**
 * One video, as read from MediaStore or from the History table. Passed between screens in a
 * Bundle, so it is Serializable.
 */
public class VideoModel implements Serializable {

    public String videoId;
    public String folderName;
    public String thumbPath;
    public String displayName;
    public String size;
    public String duration;
    public String dateModification;
    public String title;
    public String videoUri;
    public String resolution;
    public int orientation;
}
