// Stand-in for the device's home screen: starts the stub backend and the manifest's launcher activity
// named by -Dscreen under Robolectric, and prints what the screen shows.
package com.ralreza.prototype.stubs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import com.ralreza.prototype.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val server = StubServer(app.getString(R.string.base_url))
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val entry = app.packageManager.queryIntentActivities(home, 0)
            .first { it.activityInfo.name.endsWith(System.getProperty("screen")) }.activityInfo
        shown(launch(home.setClassName(entry.packageName, entry.name))).forEach(::println)
        server.stop()
    }
}

@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): Activity {
    // A device home screen starts the activity and returns. This launch instead builds the
    // activity synchronously under Robolectric, then polls up to 100 times, 50 ms apart, until the
    // visible text changes, and returns even if it never does.
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    val before = shown(activity)
    waitFor { shown(activity) != before }
    return activity
}

fun waitFor(done: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
}

fun shown(activity: Activity) = shown(activity.window.decorView)

fun shown(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is AdapterView<*> -> (0 until view.count).map { view.getItemAtPosition(it).toString() }
    is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
    else -> emptyList()
}
