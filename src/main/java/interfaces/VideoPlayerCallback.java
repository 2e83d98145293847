package interfaces;

/**
 * What the resume dialog listeners call on the player.
 */
public interface VideoPlayerCallback {

    void reloadPlayer();
}
