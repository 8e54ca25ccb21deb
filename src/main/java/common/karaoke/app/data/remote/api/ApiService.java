/*
 * Retrofit endpoints built by RetrofitClient; responses come back as untyped Object values from
 * the JSON converter.
 */
package common.karaoke.app.data.remote.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The library server's endpoints, relative to AppPreferences' server URL.
 */
public interface ApiService {
    /** The library JSON. */
    @GET("library")
    Call<Object> getLibrary();

    /**
     * A form-encoded POST that sends app_key, payload and ts as text fields.
     */
    @FormUrlEncoded
    @POST("play_count")
    Call<Object> reportPlayCount(@Field("app_key") String appKey, @Field("payload") String payload, @Field("ts") String ts);
}
