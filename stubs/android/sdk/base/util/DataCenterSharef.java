// Stand-in for the shared data store of the maker's in-house SDK: the app info and the games of
// the library JSON that the app keeps in its default shared preferences under "library_json".
package sdk.base.util;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import smarttools.bananaone.ui.widget.gamelist.model.GameInfo;

public class DataCenterSharef {
    private final Context context;

    private DataCenterSharef(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataCenterSharef getInstance(Context context) {
        return new DataCenterSharef(context);
    }

    /** The library JSON's "app_info", or null before a library was loaded. */
    public AppInfo getAppInfo() {
        JSONObject info = libraryJson().optJSONObject("app_info");
        return info == null ? null : new AppInfo(info.optString("nextone"));
    }

    public List<GameInfo> getGames() {
        List<GameInfo> games = new ArrayList<>();
        JSONArray array = libraryJson().optJSONArray("games");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject game = array.optJSONObject(i);
            games.add(new GameInfo(game.optString("title"), game.optString("url_home"),
                    game.optString("icon"), game.optBoolean("rotate")));
        }
        return games;
    }

    private JSONObject libraryJson() {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("library_json", null);
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static class AppInfo {
        /** Link to the app to open from the exit dialog's rate button; empty for the store page. */
        public final String nextone;

        AppInfo(String nextone) {
            this.nextone = nextone;
        }
    }
}
