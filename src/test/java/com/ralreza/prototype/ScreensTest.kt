/*
 * Drives the three screens under Robolectric against a local StubServer started at the app's base
 * URL. Each test starts a screen through its activity's start helper, takes the recorded intent
 * and launches it, then waits for the text to change and reads it back. The server is stopped
 * after each test, and some tests stop it earlier to force network errors.
 */
package com.ralreza.prototype

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.*
import com.google.protobuf.ByteString
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.readtask.ReadTaskActivity
import com.ralreza.prototype.stubs.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val app = RuntimeEnvironment.getApplication()!!
    private val server = StubServer(app.getString(R.string.base_url))

    @After
    fun stopServer() = server.stop()

    private fun open(start: (Context) -> Unit): Activity {
        start(app)
        // start only records the intent in the shadow application; launch then builds the activity
        // from that intent.
        return launch(shadowOf(app).nextStartedActivity)
    }

    private fun list(activity: Activity) = activity.findViewById<ListView>(R.id.list)!!

    private fun messageAfter(activity: Activity, action: () -> Unit): String {
        val message = activity.findViewById<TextView>(R.id.message)!!
        // Clearing the text first lets waitFor notice the next answer even when it repeats the
        // text already shown. If no answer comes, the text stays empty and the assertion fails.
        message.text = ""
        action()
        waitFor { message.text.isNotEmpty() }
        return message.text.toString()
    }

    private fun openDetail(): Activity {
        val activity = open { ReadTaskActivity.start(it, null) }
        list(activity).performItemClick(null, 0, 0)
        return launch(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun groupsShowTheirRemainingTime() {
        val rows = shown(list(open { HongBaoGroupActivity.start(it, null) }))
        assertEquals(3, rows.size)
        // The server's group 1 ends 600 seconds after the server is created, and group 3 ended 30
        // seconds before. So the rows read close to 600 and a negative count.
        assertTrue(rows[0].matches(Regex("Group 1: (5\\d\\d|600)s left")) && rows[2].matches(Regex("Group 3: -\\d+s left")))
    }

    @Test
    fun queryShowsTheComputedRightAndDropsASecondTapWhileOneRuns() {
        val activity = open { HongBaoGroupActivity.start(it, null) }
        val tap = { list(activity).performItemClick(null, 0, 0) }
        // Group 1 has two rights. The first answer takes No. 1, the next tap takes No. 2 with none
        // left, and a third tap gets an empty success that shows as unchanged.
        assertEquals("Group 1: No. 1, 1 left", messageAfter(activity) { tap(); tap() })
        assertEquals("Group 1: No. 2, 0 left", messageAfter(activity) { tap() })
        assertEquals("Group 1: unchanged", messageAfter(activity) { tap() })
        server.stop()
        assertTrue(messageAfter(activity) { tap() }.startsWith("Error: "))
    }

    @Test
    fun readingListOpensTheTappedItem() {
        val activity = open { ReadTaskActivity.start(it, null) }
        assertEquals(listOf("Reading 1", "Reading 2", "Reading 3"), shown(list(activity)))
        list(activity).performItemClick(null, 1, 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ReadDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Reading 2", intent.getStringExtra("arg_reading_title"))
    }

    @Test
    fun readingListShowsAnUnreachableServerAsAnError() {
        server.stop()
        assertTrue(shown(open { ReadTaskActivity.start(it, null) }).any { it.startsWith("Error: ") })
    }

    @Test
    fun detailShowsTitlePageAndTaskAndOffersBackToThePageFirst() {
        val activity = openDetail()
        assertEquals("Reading 1", activity.title)
        // Reading 1 has id 1, and the server's reward is the id times 10.
        assertTrue(shown(activity).contains("Read Reading 1 to the end (reward 10)"))
        val page = shadowOf(activity.findViewById<WebView>(R.id.page))
        assertEquals(app.getString(R.string.base_url) + "page/1", page.lastLoadedUrl)
        page.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun submitShowsTheResponseAndASecondSubmitTheError() {
        val activity = openDetail()
        val submit = activity.findViewById<View>(R.id.submit)!!
        assertEquals("Submitted: reward 10, total 10", messageAfter(activity) { submit.performClick() })
        // The server refuses a repeated submit with code 3, and the view shows that refusal
        // through describe.
        assertEquals("Error: task 1 already submitted", messageAfter(activity) { submit.performClick() })
    }

    @Test
    fun aRouteWhosePayloadCannotBeReadStartsNothing() {
        // The test expects a payload that does not parse as a ReadingItem to start no activity.
        ReadDetailActivity.start(app, Route.newBuilder().setPayload(ByteString.copyFromUtf8("x")).build())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
