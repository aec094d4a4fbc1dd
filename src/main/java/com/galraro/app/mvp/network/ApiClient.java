/*
 * Builds the Retrofit REST client for the app's server and exposes the generated Api proxy. The
 * client is backed by OkHttp with a small on-disk response cache. Every call returns an rx
 * Observable. Date fields in requests and responses go through one shared Gson set to a year-month
 * pattern, and serialize uses the same Gson, so its JSON matches what the server receives.
 */
package com.galraro.app.mvp.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.galraro.app.mvp.model.DeviceMatches;
import com.galraro.app.mvp.model.DevicePrice;
import com.galraro.app.mvp.model.FilterOption;
import com.galraro.app.mvp.model.MetaData;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public class ApiClient {

    public interface Api {
        /**
         * The Cache-Control values are in seconds: 86400 is one day, 3600 is one hour and 604800
         * is one week. Device matches and searches are therefore reused for a day, prices for an
         * hour, and manufacturer and provider lists for a week.
         */
        @GET("/device/matches")
        @Headers("Cache-Control: public, max-stale=86400, max-age=86400")
        Observable<DeviceMatches> getDeviceMatches(@Header("uuid") String uuid, @Query("esn") String esn, @Query("device_meta") MetaData meta);

        @GET("/device/prices/{slug}")
        @Headers("Cache-Control: public, max-stale=3600, max-age=3600")
        Observable<DevicePrice> getDevicePrices(@Header("uuid") String uuid, @Path("slug") String slug);

        @GET("/device/search")
        @Headers("Cache-Control: public, max-stale=86400, max-age=86400")
        Observable<DeviceMatches> search(@Header("uuid") String uuid, @Query("manufacturer") String manufacturer, @Query("provider")String provider, @Query("query") String query);

        @GET("/manufacturers")
        @Headers("Cache-Control: public, max-stale=604800, max-age=604800")
        Observable<List<FilterOption>> getManufacturers();

        @GET("/providers")
        @Headers("Cache-Control: public, max-stale=604800, max-age=604800")
        Observable<List<FilterOption>> getProviders();

        /**
         * Unlike the other device calls this sends no uuid header. Its DeviceMatches reply can
         * carry the uuid that later calls send.
         */
        @FormUrlEncoded
        @POST("/app-install")
        Observable<DeviceMatches> postInitialData(@Field("app") String app, @Field("esn") String esn, @Field("gcm_id") String gcmId, @Field("device_meta") MetaData meta);

        @FormUrlEncoded
        @POST("/update-gcm")
        Observable<Response> updateGcmId(@Header("uuid") String uuid, @Field("gcm_id") String gcmId);
    }

    private Api api;

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Retrofit appends each relative path in Api to this endpoint; the system property
     * galraro.api.url points it elsewhere.
     */
    private static final String URL = System.getProperty("galraro.api.url", "https://marketplace.example/api/app");
    /**
     * The quoted dash keeps the separator literal. Dates are read and written as a four-digit year
     * and two-digit month only, so any day or time part is not carried.
     */
    private static final String DATE_FORMAT = "yyyy'-'MM";
    private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).create();


    public ApiClient(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Cache cache = null;
        // The cache lives in a subfolder named after this class under the app cache directory and
        // is capped at 1024 * 1024 bytes, which is 1 MiB.
        File cacheDir = new File(context.getCacheDir(), TAG);

        // An IOException here is only printed, which leaves cache null when it is handed to
        // setCache below.
        try{
            cache = new Cache(cacheDir, 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

        okHttpClient.setCache(cache);

        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(URL)
                .setConverter(new GsonConverter(GSON))
                .setClient(new OkClient(okHttpClient))
                .build();

        api = restAdapter.create(Api.class);
    }

    public Api getApi() {
        return api;
    }

    public static String serialize(Object object){
        return GSON.toJson(object);
    }

}
