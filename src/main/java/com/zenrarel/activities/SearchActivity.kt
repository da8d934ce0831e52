/*
 * Puts a bare FrameLayout up as the whole content, builds a FoodDataFetch on it with this activity
 * and true, and then asks it for its download popup; callFoodUpdated reports an update with a
 * toast.
 */
package com.zenrarel.activities

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zenrarel.R
import com.zenrarel.service.FoodDataFetch

class SearchActivity : AppCompatActivity() {

    /**
     * lateinit: reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var foodDataFetch: FoodDataFetch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = FrameLayout(this)
        setContentView(rootView)
        foodDataFetch = FoodDataFetch(this, rootView, true)
        // The popup needs the window token, which the root view has once it is attached.
        rootView.post { foodDataFetch.showPopupDownloadFood() }
    }

    /**
     * Only shows the short foods_updated toast and keeps no state, so each call shows it again.
     */
    fun callFoodUpdated() {
        Toast.makeText(this, R.string.foods_updated, Toast.LENGTH_SHORT).show()
    }
}
