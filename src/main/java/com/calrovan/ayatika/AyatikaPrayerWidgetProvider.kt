/*
 * Renders the small home-screen widget, which shows the next prayer's name and time with the
 * location and date. Each onUpdate pass reads the home_widget shared preferences, fills the small
 * layout, makes the root open MainActivity and pushes the views for every widget id.
 */
package com.calrovan.ayatika

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import es.antonborri.home_widget.HomeWidgetPlugin

class AyatikaPrayerWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            // Shared preferences provided by the home_widget plugin
            val prefs = HomeWidgetPlugin.getData(context)
            val views = RemoteViews(context.packageName, R.layout.ayatika_prayer_widget_small)

            // These defaults apply only until the app stores the keys, and this next-prayer
            // default differs from the medium widget's Fajr.
            val nextPrayerName = prefs.getString("nextPrayerName", "Maghrib")
            val nextPrayerTime = prefs.getString("nextPrayerTime", "18:45")
            val locationName = prefs.getString("locationName", "Makkah")
            val gregorianDate = prefs.getString("gregorianDate", "")

            // Set data
            views.setTextViewText(R.id.widget_next_prayer_name, nextPrayerName)
            views.setTextViewText(R.id.widget_next_prayer_time, nextPrayerTime)
            views.setTextViewText(R.id.widget_location, locationName)
            // Skipping an empty date keeps the layout's own placeholder text.
            if (!gregorianDate.isNullOrEmpty()) {
                views.setTextViewText(R.id.widget_date, gregorianDate)
            }

            // Launch the app when clicked
            val intent = Intent(context, MainActivity::class.java)
            val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            // This uses the same activity intent and request code 0 as the medium widget, so both
            // widgets resolve to one shared PendingIntent.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags)
            
            views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)

            // Push update to home screen
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
