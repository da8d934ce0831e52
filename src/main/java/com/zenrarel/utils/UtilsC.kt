/*
 * View, text and image helpers resolve a resource id through the given Context and apply the
 * result at once, while the system helpers fetch a manager from the Context and read its current
 * state. The remaining two functions check input strings. None of the functions share state, so
 * they can be called in any order.
 */
package com.zenrarel.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.zenrarel.R

fun TextView.setTextFromXml(stringId: Int) {
    text = context.getString(stringId)
}

fun View.changeBg(drawable: Int, context: Context){
    background = ContextCompat.getDrawable(context, drawable)
}
fun View.changeBgColor(color: Int, context: Context){
    this.setBackgroundColor(ContextCompat.getColor(context, color))
}

fun TextView.changeTextColor(color: Int, context: Context){
    setTextColor(ContextCompat.getColor(context, color))
}
/**
 * The amount is trimmed and upper-cased before matching, so " 0 mg" counts as zero. Only these
 * exact zero-with-unit forms match, so "0.0 g", "0g" or a bare "0" return false.
 */
fun isNutrientAmountNull(amount: String): Boolean{
    val normalizedAmount: String = amount.uppercase().trim()
    val checkUnit = when (normalizedAmount){
        "0 G" -> true
        "0 MG" -> true
        "0 IU" -> true
        "0 UG" -> true
        "0 KJ" -> true
        else -> false
    }
    if(checkUnit){
        Log.e("ajkdlhasld", normalizedAmount)
    }
    return checkUnit
}

fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean {
    val manager =
        getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Int.MAX_VALUE asks for every running service the manager will list. The match compares fully
    // qualified class names, so a class with the same simple name in another package does not
    // count.
    for (service in manager.getRunningServices(Int.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}
/**
 * Glide decodes the spinner resource as an animated GIF and ties the load to the given context.
 */
fun ImageView.showLoadingGif(context: Context){
    Glide.with(context).asGif().load(R.drawable.spinner_anim).into(this)
}
/** * Set drawable from local resource file. * * @param context *
 * the context * @param localImageResourceId * the local image resource
 * id */
fun ImageView.setLocalDrawable(context: Context, localImageResourceId: Int) {
    // load drawable using ResourcesCompat which supports vector drawable as
// well
    setImageDrawable(
        ResourcesCompat.getDrawable(
            context.resources,
            localImageResourceId, null
        )
    )
}
/**
 * The result is true only when the active network has a cellular, Wi-Fi or Ethernet transport; any
 * other transport falls through to false. Null capabilities or any exception thrown during the
 * lookup also give false.
 */
fun isOnline(context: Context): Boolean {
    try {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR )) {
                Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                return true
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI )) {
                Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                return true
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET )) {
                Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                return true
            }
        }
    } catch (e: java.lang.Exception) {
        return false
    }
    return false
}
fun Activity.hideSoftKeyboard() {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

    // The keyboard is hidden only while the input method is taking text. The window token comes
    // from the view focused in this Activity.
    if(inputMethodManager.isAcceptingText) {
        inputMethodManager.hideSoftInputFromWindow(
            this.currentFocus!!.windowToken,       //window token of the view that currently has focus
            0 //no flags
        )
    }
}
fun CharSequence?.isValidEmail(): Boolean
        = !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
