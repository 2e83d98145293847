package listener;

/**
 * A screen whose video list can be reloaded, e.g. after a video was deleted.
 */
public interface HistoryView {

    void refreshHistory();
}
