/*
 * Renders the medium home-screen widget, which lists five prayer times and marks the upcoming one.
 * For each widget id, onUpdate reads values stored through the home_widget plugin's shared
 * preferences and fills a RemoteViews built from the medium layout. It then restyles the columns
 * so only the next prayer stands out, attaches a tap that opens MainActivity, and hands the views
 * to AppWidgetManager. Nothing is kept between calls, so every update rebuilds the whole view set
 * from the stored data.
 */
package com.calrovan.ayatika

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import es.antonborri.home_widget.HomeWidgetPlugin
import java.util.Locale

class AyatikaPrayerTimelineWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each id gets its own freshly built RemoteViews and preference read, and an empty id
        // array does nothing.
        for (appWidgetId in appWidgetIds) {
            val prefs = HomeWidgetPlugin.getData(context)
            val views = RemoteViews(context.packageName, R.layout.ayatika_prayer_widget_medium)

            // These defaults show only when a key has never been written, for example before the
            // app first pushes data.
            val nextPrayerName = prefs.getString("nextPrayerName", "Fajr")
            val locationName = prefs.getString("locationName", "Makkah")
            val gregorianDate = prefs.getString("gregorianDate", "")

            // Get prayer times
            val fajrTime = prefs.getString("fajrTime", "05:15")
            val dhuhrTime = prefs.getString("dhuhrTime", "12:30")
            val asrTime = prefs.getString("asrTime", "15:45")
            val maghribTime = prefs.getString("maghribTime", "18:45")
            val ishaTime = prefs.getString("ishaTime", "20:00")

            // Set times
            views.setTextViewText(R.id.widget_time_fajr, fajrTime)
            views.setTextViewText(R.id.widget_time_dhuhr, dhuhrTime)
            views.setTextViewText(R.id.widget_time_asr, asrTime)
            views.setTextViewText(R.id.widget_time_maghrib, maghribTime)
            views.setTextViewText(R.id.widget_time_isha, ishaTime)

            // Set location & date
            views.setTextViewText(R.id.widget_medium_location, locationName)
            // A missing or empty date leaves the layout's own date text in place instead of
            // blanking it.
            if (!gregorianDate.isNullOrEmpty()) {
                views.setTextViewText(R.id.widget_medium_date, gregorianDate)
            }

            // Highlight the next prayer's column
            val key = nextPrayerName?.lowercase(Locale.ROOT)
            // The host may reapply these views onto the shown layout, so every column is reset
            // first and only the matched one is highlighted. A null or unknown name highlights none.
            for (id in intArrayOf(R.id.widget_col_fajr, R.id.widget_col_dhuhr, R.id.widget_col_asr, R.id.widget_col_maghrib, R.id.widget_col_isha)) {
                // Passing resource id 0 to setBackgroundResource removes any background, undoing
                // an earlier highlight.
                views.setInt(id, "setBackgroundResource", 0)
            }
            // All ten name and time labels go back to white so a column highlighted earlier does
            // not keep its accent text.
            for (id in intArrayOf(R.id.widget_name_fajr, R.id.widget_time_fajr, R.id.widget_name_dhuhr, R.id.widget_time_dhuhr, R.id.widget_name_asr,
                    R.id.widget_time_asr, R.id.widget_name_maghrib, R.id.widget_time_maghrib, R.id.widget_name_isha, R.id.widget_time_isha)) {
                views.setTextColor(id, Color.WHITE)
            }
            // The key was lowercased with Locale.ROOT, so "Dhuhr" or "DHUHR" both reach the dhuhr
            // branch, and any other string reaches no branch and leaves all five columns plain.
            when (key) {
                "fajr" -> {
                    // The active column gets the highlight drawable, and both its name and its
                    // time take the same accent colour.
                    views.setInt(R.id.widget_col_fajr, "setBackgroundResource", R.drawable.widget_prayer_active_bg)
                    views.setTextColor(R.id.widget_name_fajr, Color.parseColor("#DFC07A"))
                    views.setTextColor(R.id.widget_time_fajr, Color.parseColor("#DFC07A"))
                }
                "dhuhr" -> {
                    views.setInt(R.id.widget_col_dhuhr, "setBackgroundResource", R.drawable.widget_prayer_active_bg)
                    views.setTextColor(R.id.widget_name_dhuhr, Color.parseColor("#DFC07A"))
                    views.setTextColor(R.id.widget_time_dhuhr, Color.parseColor("#DFC07A"))
                }
                "asr" -> {
                    views.setInt(R.id.widget_col_asr, "setBackgroundResource", R.drawable.widget_prayer_active_bg)
                    views.setTextColor(R.id.widget_name_asr, Color.parseColor("#DFC07A"))
                    views.setTextColor(R.id.widget_time_asr, Color.parseColor("#DFC07A"))
                }
                "maghrib" -> {
                    views.setInt(R.id.widget_col_maghrib, "setBackgroundResource", R.drawable.widget_prayer_active_bg)
                    views.setTextColor(R.id.widget_name_maghrib, Color.parseColor("#DFC07A"))
                    views.setTextColor(R.id.widget_time_maghrib, Color.parseColor("#DFC07A"))
                }
                "isha" -> {
                    views.setInt(R.id.widget_col_isha, "setBackgroundResource", R.drawable.widget_prayer_active_bg)
                    views.setTextColor(R.id.widget_name_isha, Color.parseColor("#DFC07A"))
                    views.setTextColor(R.id.widget_time_isha, Color.parseColor("#DFC07A"))
                }
            }

            // Launch intent
            val intent = Intent(context, MainActivity::class.java)
            // FLAG_IMMUTABLE is mandatory for PendingIntents when targeting Android 12 or later.
            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent with request code 0
            // and replaces its extras.
            val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags)
            // The whole widget root is the tap target, so no column has its own click action.
            views.setOnClickPendingIntent(R.id.widget_medium_root, pendingIntent)

            // This replaces the entire view set for this id rather than merging with it.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
