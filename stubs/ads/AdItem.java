// Stand-in for the ad SDK's entry (no ad network can be reached here): one app that an ad lists.
package ads;

public class AdItem {

    public String title;
    public String imageUrl;
    public String packageName;

    public AdItem(String title, String imageUrl, String packageName) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
    }
}
