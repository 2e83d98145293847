package listener;

/**
 * The screen that shows the folder grid.
 */
public interface FolderView {
}
