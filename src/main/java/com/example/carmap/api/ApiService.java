/*
 * Declares the Retrofit endpoints the app calls, each mapped to a path relative to the base URL
 * set wherever the Retrofit instance is built. The GET methods send no parameters. The
 * @FormUrlEncoded POST methods send their arguments as form fields named by @Field. List-returning
 * calls convert the response body into Product objects, and the others into a single Product, so
 * Product serves as the shared response shape for every endpoint. No request is sent until a
 * returned Call is executed or enqueued.
 */
package com.example.carmap.api;

import com.example.carmap.model.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {
    @GET("get_slider")
    Call<List<Product>> getSlider();

    @GET("get_companies")
    Call<List<Product>> getCompanies();

    @FormUrlEncoded
    @POST("get_product")
    Call<List<Product>> getProduct(@Field("field") String field, @Field("car") String car);

    @FormUrlEncoded
    @POST("get_car")
    Call<List<Product>> getCar(@Field("company") String car);

    @FormUrlEncoded
    @POST("get_car_pic")
    Call<List<Product>> getCarPic(@Field("car") String car);

    @FormUrlEncoded
    @POST("get_map")
    Call<List<Product>> getMap(@Field("code") String code);

    @FormUrlEncoded
    @POST("get_detail_product")
    Call<List<Product>> getDetailProduct(@Field("code") String code);

    @FormUrlEncoded
    @POST("set_view_app")
    Call<List<Product>> setViewApp(@Field("name") String name);

    @FormUrlEncoded
    @POST("search_product")
    Call<List<Product>> searchProduct(@Field("key") String key, @Field("field") String field);

    @FormUrlEncoded
    @POST("search_home")
    Call<List<Product>> searchHome(@Field("key") String key);

    @FormUrlEncoded
    @POST("search_map")
    Call<List<Product>> searchMap(@Field("key") String key, @Field("code") String code);

    /**
     * mac is an int, so it is written into the form body as its decimal text.
     */
    @FormUrlEncoded
    @POST("get_my_maps")
    Call<List<Product>> getMyMap(@Field("id") String id, @Field("phone") String phone, @Field("mac") int mac);

    @FormUrlEncoded
    @POST("get_order_history")
    Call<List<Product>> getOrderHistory(@Field("phone") String phone, @Field("mac") int mac);

    @GET("get_message")
    Call<List<Product>> getMessage();

    @GET("set_view_message")
    Call<List<Product>> setViewMessage();

    @FormUrlEncoded
    @POST("login_or_register")
    Call<Product> loginOrRegister(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("update_info_user")
    Call<Product> updateInfoUser(@Field("phone") String phone, @Field("name") String name, @Field("agent") String agent);

    @FormUrlEncoded
    @POST("get_sub")
    Call<Product> getSub(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("agent")
    Call<Product> getAgent(@Field("phone") String phone);

    @GET("get_mac")
    Call<Product> getMac();

    @GET("set_install_app")
    Call<Product> setInstallApp();

}
