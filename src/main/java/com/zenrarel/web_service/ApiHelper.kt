/*
 * These methods load food categories and food lists and pass each result to a callback supplied by
 * the caller. The categories and category foods come from the remote endpoint through asynchronous
 * Retrofit calls on the service built by APIExecutor. The bundled list is read from a raw JSON
 * resource on the calling thread. Every path reports failure the same way, by passing null to the
 * callback. Each parsed FoodItem is given a priority before the list is delivered.
 */
package com.zenrarel.web_service

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.zenrarel.R
import com.zenrarel.models.CategoryPriority
import com.zenrarel.models.FoodItem

import java.io.InputStream
import java.io.InputStreamReader
import java.net.URLEncoder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The application context supplies the cache directory handed to the API service and opens raw
 * resources.
 */
class ApiHelper(val applicationContext: Context) {

    fun getCategories(callback: (ArrayList<CategoryPriority>?) -> Unit) {
        var url = "https://calorie-api.example/calorie-tracker/get-details-API.php?categories=list"

        Log.e("getCategories", "login called")
        APIExecutor.getApiService(applicationContext.cacheDir, 1)
            .getSimpleApiCallArray(url).enqueue(object : Callback<JsonArray> {
                override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                    Log.e("getCategories", response.raw().request.url.toString())
                    Log.e("getCategories", response.body().toString())
                    Log.e("getCategories", response.code().toString())
                    val gson = Gson()
                    // A status outside 2xx calls back with null. A successful body is deserialized
                    // as a whole into a CategoryPriority list through a TypeToken, and an empty
                    // body gives a null list.
                    if (response.isSuccessful) {
                        val result = response.body()

                        val listCategory = gson.fromJson(result, object :
                                TypeToken<java.util.ArrayList<CategoryPriority>>() {}.type) as java.util.ArrayList<CategoryPriority>?

                        callback(listCategory)
                    } else {
                        callback(null)
                    }
                }

                // Network errors and response conversion failures arrive here and also call back
                // with null.
                override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                    Log.e("getCategories", t.message.toString())
                    Log.e("lsakdjsd", "size-> " + t.message)
                    callback(null)
                }

            })
    }

    /**
     * The bundled foods_01 JSON array is parsed one element at a time, so each FoodItem can be set
     * to priority 1 before delivery. Malformed JSON, a root that is not an array, or an element
     * that fails to map is caught and reported as null. The reader is closed in finally on both
     * paths.
     */
    fun getFoodsListFromRaw(callback: (ArrayList<FoodItem>?) -> Unit){
        val inputStream: InputStream = applicationContext.resources.openRawResource(R.raw.foods_01)
        val reader = InputStreamReader(inputStream)
        try {
            val gson = Gson()
            val jsonArray =  JsonParser.parseReader(reader).asJsonArray
            val foods = ArrayList<FoodItem>()
            for (item in jsonArray) {
                val foodItem = gson.fromJson(item, FoodItem::class.java)
                foodItem.priority = 1
                foods.add(foodItem)
            }
            Log.e("adkhasd", "i am here 234")
            callback(foods)

        } catch (e: Exception) {
                e.printStackTrace()
            callback(null)
        } finally {
            reader.close()
        }
    }
    /**
     * The flow matches getCategories, except that each returned food takes the requested
     * category's priority. For example, a category with priority 3 gives items whose priority is
     * 3.
     */
    fun getFoodsListByCategory(category: CategoryPriority, callback: (ArrayList<FoodItem>?) -> Unit) {
        // The category name is encoded, so names with spaces, ampersands or hash signs stay one
        // query value.
        var url = "https://calorie-api.example/calorie-tracker/get-details-API.php?foods=all&category=${URLEncoder.encode(category.name, "UTF-8")}"
        Log.e("getCategories", "login called")
        APIExecutor.getApiService(applicationContext.cacheDir, 1)
            .getSimpleApiCallArray(url).enqueue(object : Callback<JsonArray> {
                override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                    Log.e("getCategories", response.raw().request.url.toString())
                    Log.e("getCategories", response.body().toString())
                    Log.e("getCategories", response.code().toString())
                    val gson = Gson()
                    if (response.isSuccessful) {
                        // A 2xx reply with an empty body calls back with null, as a failure does.
                        val result = response.body() ?: return callback(null)
                    Log.e("adkhasd", "i am here")
                    val foods = ArrayList<FoodItem>()

                    // Items are mapped one at a time so the category priority replaces whatever
                    // priority the JSON carried.
                    for (item in result) {
                        val foodItem = gson.fromJson(item, FoodItem::class.java)
                        foodItem.priority = category.priority
                        foods.add(foodItem)
                    }
                    Log.e("adkhasd", "i am here 234")

                        callback(foods)
                    } else {
                        callback(null)
                    }
                }

                override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                    Log.e("getCategories", t.message.toString())
                    Log.e("lsakdjsd", "size-> " + t.message)
                    callback(null)
                }

            })
    }

}
