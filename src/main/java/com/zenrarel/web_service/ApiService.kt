/*
 * This Retrofit interface serves the calorie-tracker endpoint. Each fixed-path method calls
 * GET_ALL_FOODS relative to APP_BASE_URL and selects data only through query parameters. Methods
 * return either an RxJava Single of the raw Response or a Retrofit Call.
 */
package com.zenrarel.web_service

import com.google.gson.JsonArray

import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    companion object {
        const val APP_BASE_URL = "https://calorie-api.example/calorie-tracker/"
        const val GET_ALL_FOODS = "get-details-API.php"
    }

    @GET(GET_ALL_FOODS)
    fun getMainApiData(@Query("foods") foods: String): Single<Response<JsonArray>>

    @GET
    fun getSimpleApiCallArray(@Url url: String): Call<JsonArray>

    @GET(GET_ALL_FOODS)
    fun getFoodCategories(@Query("categories") categories: String): Single<Response<JsonArray>>

    @GET(GET_ALL_FOODS)
    fun getFoodDataByCategory(@Query("foods") foods: String, @Query("category") category: String): Single<Response<JsonArray>>

    @GET(GET_ALL_FOODS)
    fun getFoodDataByCategoryCox(@Query("foods") foods: String, @Query("category") category: String): Call<JsonArray>

    @GET(GET_ALL_FOODS)
    fun getFoodDetails(@Query("fcdid") fcdid: String): Single<Response<JsonArray>>

    @GET(GET_ALL_FOODS)
    fun getFoodDetails2(@Query("fcdid") fcdid: String): Call<JsonArray>
}
