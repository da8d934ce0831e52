/*
 * Downloads food items category by category from a web API, stores them in the Room database and
 * records each saved category in preferences, so a later run fetches only the categories that are
 * still missing. initFoodFetch decides whether a run starts, init asks getRemainingCategories for
 * the unsaved categories and starts one request per category, and every result goes through
 * saveMainApiToRoom. Each finished save advances currentApiCall on the main thread and updates the
 * popup's progress bar. When the count reaches currentApiSize, the popup closes, a foods-updated
 * broadcast goes out and the "isDownloading" flag is cleared.
 */
package com.zenrarel.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenrarel.R
import com.zenrarel.activities.SearchActivity
import com.zenrarel.dbroom.AppDatabase
import com.zenrarel.models.CategoryPriority
import com.zenrarel.models.FoodItem
import com.zenrarel.uihelpers.hide
import com.zenrarel.uihelpers.show
import com.zenrarel.utils.AppPref
import com.zenrarel.web_service.ApiHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FoodDataFetch(
    val applicationContext: Context, val rootView: View, val showProgressView: Boolean? = false
) {

    /**
     * Counts saves finished by this object, whether or not their list was null; it is never reset,
     * and completion is detected by comparing it with currentApiSize.
     */
    var currentApiCall: Int = 0
    /**
     * Starts as the full category count, then init overwrites it with the number of remaining
     * categories, so progress covers only this run's requests.
     */
    var currentApiSize: Int = 0

    private var popupWindow: PopupWindow? = null
    internal var progressBar: ProgressBar? = null
    var appPref = AppPref(applicationContext)
    /**
     * Loaded from and written back to preferences as JSON under SKEY_ALREADY_SAVED; categories are
     * matched only by name.
     */
    var alreadySavedCategories: ArrayList<CategoryPriority> = arrayListOf()
    val SKEY_ALREADY_SAVED = "alreadySavedCategories"
    val TAG = "foodfetch"
    /**
     * If reading or parsing the stored JSON throws, the catch keeps the current in-memory list,
     * and the category request still goes ahead.
     */
    private fun getRemainingCategories(callback: (ArrayList<CategoryPriority>) -> Unit) {
        try {
            val json = appPref.getData(SKEY_ALREADY_SAVED)
            val type = object : TypeToken<ArrayList<CategoryPriority>>() {}.type
            val categories: ArrayList<CategoryPriority> = Gson().fromJson(json, type)
            alreadySavedCategories = categories

        } catch (e: Exception) {

        }
        ApiHelper(applicationContext).getCategories { allCategories ->
            if (allCategories != null) {
                currentApiSize = allCategories.size
                // Filter out categories that have already been fetched
                val remainingCategories = allCategories.filter { category ->
                    alreadySavedCategories.none { it.name == category.name }
                }.toCollection(ArrayList())

                callback(remainingCategories) // Return the filtered list
                // The flag is set after the callback, so init's empty branch has already run by
                // then.
                if (remainingCategories.isEmpty()){
                    appPref.isAllFoodsUpdated = true
                }
            } else {
                // A failed category request only ends this run. isAllFoodsUpdated is left as it
                // was, so a later run asks again.
                appPref.putBoolean("isDownloading", false)
                dismissProgressPopup()
            }
        }
    }

    internal fun sendUpdateUIBroadcast() {
        val intent = Intent(CalorieTrackerService.ACTION_FOODS_UPDATED)
        applicationContext.sendBroadcast(intent)
    }

    /**
     * Clears any stale downloading flag before starting, since showPopupDownloadFood refuses to
     * open while the flag is true.
     */
    fun initFetchOnboarding() {
        appPref.putBoolean("isDownloading", false)
        initFoodFetch()
    }

    /**
     * Does nothing once every category is saved; with the progress view it starts immediately,
     * otherwise at most once per calendar day.
     */
    fun initFoodFetch() {
        if (!appPref.isAllFoodsUpdated) {
            if (showProgressView == true) {
                init()
            } else {
                executeOnceADay(applicationContext) {
                    init()
                }
            }
        }
    }

    fun init() {
        getRemainingCategories { categories ->
            if (categories.isNotEmpty()) {
                currentApiSize = categories.size
                // All requests are started together, and their results can arrive in any order;
                // the flag is set true before each request.
                categories.forEach { category ->
                    appPref.putBoolean("isDownloading", true)
                    if (category.name == "recipes") {
                        ApiHelper(applicationContext).getFoodsListFromRaw() { foods ->
                            saveMainApiToRoom(category, foods)
                        }
                    } else {
                        ApiHelper(applicationContext).getFoodsListByCategory(category) { foods ->
                            saveMainApiToRoom(category, foods)
                        }
                    }
                }
            } else {
                // Nothing remains to fetch, so the run is marked complete and the UI is told at
                // once.
                appPref.putBoolean("isDownloading", false)
                AppPref(applicationContext).isAllFoodsUpdated = true
                sendUpdateUIBroadcast()
                dismissProgressPopup()
            }
        }
    }

    internal fun saveMainApiToRoom(category: CategoryPriority, foodList: ArrayList<FoodItem>?) {
        // Throws if the database cannot be obtained.
        val appDataBase = AppDatabase.getAppDataBase(applicationContext)!!
        // Inserts run on the IO dispatcher, but the saved list and the counter change only on the
        // main thread, so parallel category saves never modify them at the same time.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                val foodDao = appDataBase.foodDao()
                foodList?.forEach { foodItem ->
                    foodDao.insertFoodItem(foodItem)
                    appPref.putBoolean("isDownloading", true)
                }
                // The category is recorded as saved only after its last item is inserted, so
                // an interrupted insert leaves it unrecorded and it is fetched again on the
                // next run. A failed request (null) is not recorded either, so the next run
                // asks for it again, but it still counts toward completion, as an empty list does.
                withContext(Dispatchers.Main) {
                    if (foodList != null) {
                        alreadySavedCategories.add(category)

                        val jsonList = Gson().toJson(alreadySavedCategories)

                        appPref.putData(SKEY_ALREADY_SAVED, jsonList)
                    }

                    currentApiCall++

                    val progress =
                        ((currentApiCall.toFloat() / currentApiSize.toFloat()) * 100).toInt()
                    progressBar?.isIndeterminate = false
                    progressBar?.max = 100
                    progressBar?.progress = progress
                    // Exact equality works because each started request ends in exactly one call
                    // here.
                    if (currentApiCall == currentApiSize) {
                        dismissProgressPopup()
                        sendUpdateUIBroadcast()
                        appPref.putBoolean("isDownloading", false)
                        // The cast succeeds only when the context is a SearchActivity; otherwise
                        // the exception is ignored.
                        try {
                            (applicationContext as SearchActivity).callFoodUpdated()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    private fun isDownloading(): Boolean {
        return appPref.getBoolean("isDownloading")
    }

    fun showPopupDownloadFood() {
        // Opens only when no download is running, some categories are still missing and the
        // progress view was requested.
        if (!isDownloading() && !appPref.isAllFoodsUpdated && showProgressView == true) {
            val inflater = LayoutInflater.from(applicationContext)
            val popupView = inflater.inflate(R.layout.show_popup_food_progress, null)

            popupWindow = PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
            )
            popupWindow!!.showAtLocation(rootView, Gravity.CENTER, 0, 0)
            // The bar stays hidden until the user starts the download.
            progressBar = popupView.findViewById<ProgressBar>(R.id.progressBar)?.apply {
                hide()
            }

            val downloadingInfoLayout = popupView.findViewById<View>(R.id.buttonLayout)
            val tvWarning = popupView.findViewById<TextView>(R.id.tvWarning)
            downloadingInfoLayout.show()
            if (isDownloading()) {
                downloadingInfoLayout.hide()
                progressBar?.show()
            }

            val btnDownload = popupView.findViewById<View>(R.id.buttonDownload)
            // Starts the fetch and swaps the buttons for the progress bar and the warning text.
            btnDownload.setOnClickListener {
                initFoodFetch()
                downloadingInfoLayout.hide()
                progressBar?.show()
                tvWarning.show()
            }

            val btnCancel = popupView.findViewById<View>(R.id.buttonCancel)
            btnCancel.setOnClickListener {
                dismissProgressPopup()
            }
        }
    }

    /**
     * The null-safe calls let this run even when no popup is open, as during a background run.
     */
    fun dismissProgressPopup() {
        rootView.alpha = 1f
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * Dates are compared as "yyyy-MM-dd" strings in the default locale. The date is stored only
     * after the action returns, so an action that throws is retried on the next call.
     */
    fun executeOnceADay(context: Context, action: () -> Unit) {
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
        val currentDate =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()) // Get today's date
        val lastExecutionDate = sharedPreferences.getString("last_execution_date", null)

        if (lastExecutionDate == null || lastExecutionDate != currentDate) {
            action.invoke() // Execute the function
            sharedPreferences.edit().putString("last_execution_date", currentDate)
                .apply() // Update the last execution date
        }
    }


}
