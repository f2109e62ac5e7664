package com.calrovia.alice

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calrovia.server.Server
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the app as Android does: the manifest's application, then its launcher activity, and follows each
 * activity that the app starts in turn. Each screen reached is printed (activity name and visible texts, with
 * the texts of an open dialog) and saved as a PNG in the folder given by -Dscreenshots (default target/screens).
 * Not a test: surefire skips it; StartApp runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("started application ${app.javaClass.name}")
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val dir = File(System.getProperty("screenshots", "target/screens")).apply { mkdirs() }
        val steps = Integer.getInteger("screens", 6)
        for (i in 1..steps) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            show(activity, File(dir, "$i-${cls.simpleName}.png"))
            intent = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity ?: break
        }
    }

    private fun show(activity: Activity, png: File) {
        println("screen ${activity.javaClass.name}")
        val decor = activity.window.decorView
        texts(decor).forEach { println("  \"$it\"") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("  dialog ${dialog.javaClass.name}")
            texts(dialog.window!!.decorView).forEach { println("    \"$it\"") }
            save(dialog.window!!.decorView, File(png.path.removeSuffix(".png") + "-dialog.png"))
        }
        save(decor, png)
    }

    private fun save(view: View, png: File) {
        if (view.width > 0 && view.height > 0) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  saved ${png.path}")
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * The start command's entry point: starts the backend stand-in on a free loopback port (or -Dcalrovia.server.port),
 * points the app at it, runs [AppLauncher] and exits (Room and looper threads keep the JVM alive).
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = Server.start(Integer.getInteger("calrovia.server.port", 0))
        System.setProperty("calrovia.api.url", "http://127.0.0.1:${server.port()}/")
        println("backend stand-in on http://127.0.0.1:${server.port()}/")
        val result = JUnitCore.runClasses(AppLauncher::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
