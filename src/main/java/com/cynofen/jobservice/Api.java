/*
 * Declares the site calls as asynchronous Retrofit 1 methods: each returns void and hands the raw
 * Response to its Callback, whose body callers read as text, for example with Utils.readBody;
 * paths are appended to the endpoint the caller's adapter is built with.
 */
package com.cynofen.jobservice;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The WordPress REST calls the app makes, relative to the site's /wp-json/wp/v2 address.
 */
public interface Api {

    /**
     * The paging and category values travel as query strings; categories_exclude drops posts of
     * the listed categories, while the categories filter below keeps only them.
     */
    @GET("/posts")
    void getLatestPost(@Query("per_page") String perPage, @Query("page") String page,
                       @Query("categories_exclude") String categoriesExclude, Callback<Response> callback);

    @GET("/posts")
    void getPostByCategory(@Query("per_page") String perPage, @Query("page") String page,
                           @Query("categories") String categories, Callback<Response> callback);

    @GET("/posts/{id}")
    void getPostDetail(@Path("id") String id, Callback<Response> callback);

    @GET("/comments")
    void getComments(@Query("post") String postId, Callback<Response> callback);

    /**
     * Form encoding sends these four values in the request body, not in the address.
     */
    @FormUrlEncoded
    @POST("/comments")
    void postComment(@Field("post") String postId, @Field("author_name") String authorName,
                     @Field("author_email") String authorEmail, @Field("content") String content,
                     Callback<Response> callback);
}
