// Stand-in for the home_widget plugin: only getData, the store of the widget data.
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences

object HomeWidgetPlugin {
    fun getData(context: Context): SharedPreferences =
        context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
}
