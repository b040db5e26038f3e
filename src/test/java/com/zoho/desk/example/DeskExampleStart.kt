package com.zoho.desk.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import com.zoho.desk.DeskSteps
import zalvetra.com.user.testing.AppHost
import java.io.File

/**
 * Starts the ticket library's example host under Robolectric (README: `mvn -q test -Dtest=DeskExampleStart`;
 * left out of the normal test run): the ticket server stand-in on a free port of 127.0.0.1, then
 * DeskExampleActivity pointed at it with the token of a seeded agent; once the ticket list shows, it
 * prints what the screen shows and draws it into target/desk-example.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeskExampleStart {
    @Test
    fun start() {
        val server = DeskSteps.fresh()
        println("ticket server stand-in: ${server.baseUrl()} (organization ${server.orgId()}, agent ${DeskSteps.RAVI})")
        val host = DeskSteps.launchList()
        ShadowLooper.idleMainLooper()
        println("screen of ${host.javaClass.simpleName}:")
        AppHost.visibleTexts().forEach { println("  $it") }
        println("picture: " + AppHost.screenshot(File("target/desk-example.png")).absolutePath)
    }
}
