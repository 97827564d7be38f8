/*
 * Turns the saved theme name into a style resource, saves a newly chosen theme name, hides the
 * soft keyboard and reads colours from the current theme. getThemeStyle and changeTheme share the
 * theme name stored in AppPreferences: changeTheme writes the name that getThemeStyle later maps
 * to a style.
 */
package com.welberio.phototools.utilities

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.welberio.phototools.pro.R

object ActivityHelper {

    fun getThemeStyle(context: Context): Int{
        // Names must match exactly, so an unknown or missing name falls back to grey, for example
        // "dark green" in lower case gives AppTheme_Grey.
        return when (AppPreferences.INSTANCE.getTheme(context)){
            "Grey" -> R.style.AppTheme_Grey
             "Red" -> R.style.AppTheme_Red
             "Yellow" -> R.style.AppTheme_Yellow
             "Brown" -> R.style.AppTheme_Brown
             "Green" -> R.style.AppTheme_Green
             "Dark Green" -> R.style.AppTheme_Greenv2
             "Indigo" -> R.style.AppTheme_Indigo
             "Purple" -> R.style.AppTheme_DeepPurple
            "Black" -> R.style.AppTheme_Black
            else -> R.style.AppTheme_Grey
        }
    }

    fun changeTheme(context: Context, theme: String, view: View?, perform: Boolean) {
        // When perform is false the call does nothing at all.
        if (perform) {
            AppPreferences.INSTANCE.setTheme(context, theme)
            // Invalidating only redraws the existing views, and a null view or root view is
            // skipped.
            view?.rootView?.invalidate()
            Toast.makeText(context, R.string.change_Theme, Toast.LENGTH_SHORT).show()
        }
    }

    fun hideKeyboard(activity: AppCompatActivity) {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            //Find the currently focused view, so we can grab the correct window token from it.
            val view = activity.currentFocus!!
            // Flag 0 passes no extra conditions for hiding.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }catch (e: Exception){
            // No focused view, so there is no keyboard to hide
        }

    }


    @ColorInt fun getAccentColor(context: Context): Int{
        val typedValue = TypedValue()
        val theme = context.theme
        // The boolean result is not checked, so an attribute that cannot be resolved leaves data
        // at the TypedValue default of 0.
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        return typedValue.data
    }
    @ColorInt
    fun getPrimaryDarkColor(context: Context): Int {
        val typedValue = TypedValue()
        val theme = context.theme
        // Resolves the same way as getAccentColor, with the same 0 result when the attribute is
        // missing.
        theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
        return typedValue.data
    }



}
