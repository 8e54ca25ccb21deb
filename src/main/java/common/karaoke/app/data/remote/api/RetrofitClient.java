/*
 * getInstance reads the server URL preference on every call and compares it with the URL the held
 * client was built from. An ApiService fetched before a change keeps using the old base URL.
 */
package common.karaoke.app.data.remote.api;

import android.os.Handler;
import android.os.Looper;

import com.altevo.freeofflinekaraoke.data.helper.App;

import app.util.AppPreferences;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the library server at AppPreferences' server URL; it is built again
 * when that setting changes. Callbacks run on the main thread.
 */
public class RetrofitClient {
    private static RetrofitClient instance;

    private final String baseUrl;

    private final ApiService apiService;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit's builder requires the base URL to end in '/' and throws otherwise.
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized, so two threads that both see a changed URL build only one client.
     */
    public static synchronized RetrofitClient getInstance() {
        String url = AppPreferences.getInstance(App.getInstance()).getServerUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new RetrofitClient(url);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
