/*
 * Saves prayer data taken from JVM system properties into the home_widget store, then builds each
 * widget through Robolectric's shadow AppWidgetManager and prints what it shows. For each widget
 * it walks the view tree to print every text and every highlighted view, then clicks the root and
 * prints which activity the tap started. Data is saved before widgets are placed, so the providers
 * build their views from it. WidgetTest also uses the top-level keys, save, place and widget
 * pairs.
 */
package com.calrovan.ayatika

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import es.antonborri.home_widget.HomeWidgetPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/**
 * Key order matters because tests zip value lists against it by position.
 */
val keys = listOf("nextPrayerName", "nextPrayerTime", "locationName", "gregorianDate",
    "fajrTime", "dhuhrTime", "asrTime", "maghribTime", "ishaTime")

// Saves the widget data as the app does through home_widget, all but null values.
fun save(values: Map<String, String?>) = HomeWidgetPlugin.getData(getApplication()).edit()
    .apply { values.forEach { (key, value) -> if (value != null) putString(key, value) } }.commit()

/**
 * Each pair holds a provider class and the layout resource that createWidgets inflates for it.
 */
val smallWidget = AyatikaPrayerWidgetProvider::class.java to R.layout.ayatika_prayer_widget_small
val mediumWidget = AyatikaPrayerTimelineWidgetProvider::class.java to R.layout.ayatika_prayer_widget_medium

// Places widgets and returns the views that the home screen shows.
fun place(widget: Pair<Class<out AppWidgetProvider>, Int>, count: Int = 1): List<View> =
    shadowOf(AppWidgetManager.getInstance(getApplication()))
        .run { createWidgets(widget.first, widget.second, count).map { getViewFor(it) } }

/** The start: see README. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        // An unset property gives null, and save skips null values, so the widget falls back to
        // its default for that key.
        save(keys.associateWith { System.getProperty(it) })
        for (widget in listOf(smallWidget, mediumWidget)) {
            // The single call fails unless exactly one view was placed.
            val root = place(widget).single()
            println("${widget.first.simpleName} shows:")
            fun show(view: View) {
                if (view is TextView) println("  ${view.text}")
                else if (view != root && view.background != null) println("  highlighted: ${root.resources.getResourceEntryName(view.id)}")
                if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
            }
            show(root)
            // Clicking the root fires the widget's tap handler, and the shadow application records
            // the activity it starts.
            root.performClick()
            println("  tap starts ${shadowOf(getApplication()).nextStartedActivity?.component?.className}")
        }
    }
}
