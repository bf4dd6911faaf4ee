/*
 * Checks the widgets' text, highlighting and tap target by saving data with save, placing widgets
 * with place, and looking up views by id name. Each assertion compares whole lists, so value order
 * must match the order of the id lists.
 */
package com.calrovan.ayatika

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = getApplication()
    private val prayers = listOf("fajr", "dhuhr", "asr", "maghrib", "isha")
    /**
     * These ids follow the first four entries of keys, so values zipped with keys line up with the
     * texts.
     */
    private val smallIds = arrayOf("widget_next_prayer_name", "widget_next_prayer_time", "widget_location", "widget_date")

    /**
     * The id is resolved by name at runtime, and the double bang fails the test if a layout lacks
     * it.
     */
    private fun View.find(id: String) = findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName))!!
    private fun View.texts(vararg ids: String) = ids.map { (find(it) as TextView).text.toString() }

    // For each prayer: column background set, name and time in gold.
    private fun highlights(view: View) = prayers.map { p ->
        listOf(view.find("widget_col_$p").background != null) +
            listOf("name", "time").map { (view.find("widget_${it}_$p") as TextView).currentTextColor == 0xFFDFC07A.toInt() }
    }

    @Test
    fun tappingEitherWidgetOpensMainActivity() {
        // Reading nextStartedActivity removes it from the queue, so each click is checked against
        // its own start.
        for (view in listOf(place(smallWidget).single(), place(mediumWidget).single())) {
            view.performClick()
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun smallShowsSavedDataOnEveryInstance() {
        // Zip stops at the shorter list, so only the first four keys are saved.
        save(keys.zip(listOf("Asr", "15:40", "Cairo", "16 Dec 2026")).toMap())
        place(smallWidget, 2).forEach { assertEquals(listOf("Asr", "15:40", "Cairo", "16 Dec 2026"), it.texts(*smallIds)) }
    }

    @Test
    fun smallShowsDefaultsAndLayoutDateWhenDateEmpty() {
        // The empty date is stored, not skipped, but the layout's own text is expected, and
        // unsaved keys show their defaults.
        save(mapOf("gregorianDate" to ""))
        assertEquals(listOf("Maghrib", "18:45", "Makkah", "Today"), place(smallWidget).single().texts(*smallIds))
    }

    @Test
    fun mediumShowsSavedTimesAndHighlightsNextPrayerInAnyCase() {
        // "dHuHr" tests case-insensitive matching, and the null time is left unsaved by save.
        val values = listOf("dHuHr", null, "Cairo", "16 Dec 2026", "05:01", "11:52", "14:45", "17:03", "18:25")
        save(keys.zip(values).toMap())
        val view = place(mediumWidget).single()
        val ids = listOf("widget_medium_location", "widget_medium_date") + prayers.map { "widget_time_$it" }
        // Dropping the name and null time leaves location, date and five times, in the order of
        // ids.
        assertEquals(values.drop(2), view.texts(*ids.toTypedArray()))
        // Only the dhuhr row expects background, gold name and gold time.
        assertEquals(prayers.map { p -> List(3) { p == "dhuhr" } }, highlights(view))
    }

    @Test
    fun mediumHighlightsNoneForUnknownNameOnUpdate() {
        // The widget is placed before any data is saved, so the later explicit onUpdate is what
        // must reach this view.
        val view = place(mediumWidget).single()
        save(mapOf("nextPrayerName" to "Sunrise"))
        val manager = AppWidgetManager.getInstance(app)
        AyatikaPrayerTimelineWidgetProvider().onUpdate(app, manager, manager.getAppWidgetIds(ComponentName(app, mediumWidget.first)))
        // "Sunrise" matches none of the five prayers, so no row is highlighted.
        assertEquals(prayers.map { List(3) { false } }, highlights(view))
    }
}
