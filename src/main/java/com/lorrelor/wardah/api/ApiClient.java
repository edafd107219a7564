/*
 * Builds, on first use, one Retrofit service for the Wardah HTTP API and hands the same instance
 * to every later caller. Calls use Gson to turn JSON replies into ResultModel envelopes for
 * products, slides and categories, and one form POST sends view logs.
 */
package com.lorrelor.wardah.api;

import com.lorrelor.wardah.model.Category;
import com.lorrelor.wardah.model.Item;
import com.lorrelor.wardah.model.ResultModel;
import com.lorrelor.wardah.model.Slide;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ApiClient {
    // The system property wardah.server points the app at another server, such as the stand-in.
    private static final String server = System.getProperty("wardah.server", "http://203.0.113.10:22128/");

    /**
     * Stays null until the first getWardahApiClient call, then holds the service that every caller
     * reuses.
     */
    private static WardahApiInterface sWardahService;

    public static WardahApiInterface getWardahApiClient() {

        if (sWardahService == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // The relative paths in the interface resolve against the server value; Retrofit
            // rejects a base URL whose path does not end with a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(server)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callFactory(httpClientBuilder.build())
                    .build();

            sWardahService = retrofit.create(WardahApiInterface.class);
        }

        return sWardahService;
    }

    /**
     * Each method returns an unstarted Call that the caller must execute or enqueue.
     */
    public interface WardahApiInterface {
        @GET("api/list.php")
        Call<ResultModel<Item>> getListProduk();

        @GET("api/detail.php")
        Call<ResultModel<Item>> getListProdukDetail(@Query("id")String id);

        /**
         * The id is put into the URL path here, while getListProdukDetail sends it as a query
         * parameter.
         */
        @GET("api/wardah/detail/id/{id}/isProduk/1")
        Call<ResultModel<Item>> getProdukDetail(@Path("id")String id);

        @GET("api/wardah/listslider")
        Call<ResultModel<Slide>> getSlider();

        @GET("api/wardah/categories")
        Call<ResultModel<Category>> getCategory();

        @GET("api/wardah/product_full")
        Call<ResultModel<Item>> getAllProduct();

        /**
         * The params field carries a JSON array as a single form-encoded string.
         */
        @FormUrlEncoded
        @POST("api/wardah/manual_log_product")
        Call<ResultModel> logProduct(@Field("params")String params);

    }
}
