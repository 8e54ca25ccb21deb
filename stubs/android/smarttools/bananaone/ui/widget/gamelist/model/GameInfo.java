// Stand-in for the game entry of the maker's in-house games SDK: one game of the library JSON's
// "games" list.
package smarttools.bananaone.ui.widget.gamelist.model;

public class GameInfo {
    public final String title;
    public final String homeUrl;
    public final String icon;
    public final boolean rotate;

    public GameInfo(String title, String homeUrl, String icon, boolean rotate) {
        this.title = title;
        this.homeUrl = homeUrl;
        this.icon = icon;
        this.rotate = rotate;
    }
}
