/*
 * Runs as one Robolectric test that plays the uni-app host, driven by system properties. Each
 * ';'-separated call becomes a token list; the first list's leading word picks the plugin class.
 * The class is built by reflection as a module or a component. Each call is matched to a public
 * annotated method, its text arguments are converted by parameter type, and the main looper runs
 * between calls. The resulting screen is then reported.
 */
package com.baijiayun.uniplugin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.baijiayun.livecore.context.LiveRoom
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.feature.uniapp.ui.component.UniComponent
import io.dcloud.feature.uniapp.ui.component.UniComponentProp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

/**
 * The start: does the uni-app host's part. -Dcall="<module or component> <JS method or prop> <args>
 * [; <method> <args>]..." makes a host Activity and a UniSDKInstance on it, creates the module or
 * component (a class of com.baijiayun.uniplugin.*), calls each method with its arguments, lets the
 * main looper run, follows the Activity that was started into a running one, prints what that
 * screen shows and saves it to target/start.png. -Ddownload=<folder> copies a folder of downloads
 * into the app's files/download first, -Droom=<file> a room file into files/liveroom.json. A callback
 * argument prints what it is invoked with.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * The first word of -Dcall is matched against the end of these entries, so "LiveUiModule"
     * finds liveui.LiveUiModule. A name not listed throws NoSuchElementException.
     */
    private val classes = listOf("videoplayer.VideoPlayerModule", "videoplayer.VideoPlayerViewComponent", "liveui.LiveUiModule")

    @Test
    fun start() {
        val host: Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val instance = UniSDKInstance(host)
        // Files are copied before the module or component is made, so anything it reads at
        // creation already exists. Existing files are overwritten.
        System.getProperty("download")?.let { File(it).copyRecursively(File(host.filesDir, "download"), true) }
        System.getProperty("room")?.let { File(it).copyTo(File(host.filesDir, LiveRoom.ROOM_FILE), true) }
        // -Dcall must be set. Calls are cut at every ';' before tokens() runs, so no argument can
        // contain one.
        val calls = System.getProperty("call").split(";").map(::tokens)
        val type = Class.forName("com.baijiayun.uniplugin." + classes.first { it.endsWith("." + calls[0][0]) })
        // A module needs only its no-argument constructor and the instance assigned. A component
        // takes the three-argument constructor, and its hostView becomes the Activity's content so
        // it is laid out and drawn.
        val target: Any = if (UniModule::class.java.isAssignableFrom(type)) {
            (type.getConstructor().newInstance() as UniModule).apply { mUniSDKInstance = instance }
        } else {
            (type.getConstructor(UniSDKInstance::class.java, AbsVContainer::class.java, AbsComponentData::class.java)
                .newInstance(instance, AbsVContainer(), AbsComponentData()) as UniComponent<*>)
                .also { host.setContentView(it.hostView) }
        }
        for (call in calls) {
            // This is an identity check: map makes a distinct list per segment, so only the first
            // is treated as carrying the class word, even if a later segment has equal text.
            val words = if (call === calls[0]) call.drop(1) else call
            // A method matches either as a UniJSMethod with that Java name or as a
            // UniComponentProp with that annotation name. Its parameter count must equal the
            // number of arguments. The first match wins, and no match throws.
            val method = type.methods.first {
                (it.getAnnotation(UniJSMethod::class.java) != null && it.name == words[0]
                        || it.getAnnotation(UniComponentProp::class.java)?.name == words[0]) && it.parameterCount == words.size - 1
            }
            println("call ${words[0]} ${words.drop(1)}")
            // Arguments pair with parameters in order. For example, "startVideo 123 tok {...}" on
            // startVideo(String, String, JSONObject) passes "123", "tok" and a parsed JSONObject.
            method.invoke(target, *method.parameterTypes.zip(words.drop(1)).map { (t, a) -> argument(t, a) }.toTypedArray())
            // Two seconds of main-looper time after each call let posted work run before the next
            // call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        // Only the first Activity started from the host is followed; if none started, the host
        // itself is reported.
        val started = shadowOf(host).nextStartedActivity
        val screen = if (started == null) host else {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        }
        // The followed screen gets three more seconds of main-looper time before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        println(if (started == null) "no activity started" else "started ${started.component!!.className} ${started.extras}")
        println("screen: ${screen.javaClass.name}")
        val root = screen.window.decorView
        texts(root).forEach { println("  text: $it") }
        instance.firedEvents.forEach { println("  event: $it") }
        // Only log entries at ERROR or above are printed.
        ShadowLog.getLogs().filter { it.type >= Log.ERROR }.forEach { println("  log: E/${it.tag}: ${it.msg}") }
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/start.png")
    }

    /**
     * Kotlin's Int, Long, Float and Boolean classes are the Java primitives, so "2" becomes an int
     * for an int parameter. Boolean is true only for "true", ignoring case. Any other type, such
     * as String, gets the text as is, except the word "null", which becomes null.
     */
    private fun argument(type: Class<*>, text: String): Any? = when (type) {
        JSONObject::class.java -> JSON.parseObject(text)
        Int::class.java -> text.toInt()
        Long::class.java -> text.toLong()
        Float::class.java -> text.toFloat()
        Boolean::class.java -> text.toBoolean()
        UniJSCallback::class.java -> UniJSCallback { println("  callback: $it") }
        else -> if (text == "null") null else text
    }

    /** Words apart from JSON objects, which are kept whole. */
    private fun tokens(call: String): List<String> {
        val words = mutableListOf<String>()
        // depth counts open braces, so a space inside {...} stays in the word. For example,
        // startVideo 5 {"a": 1} gives three words, with the object kept whole.
        var depth = 0
        val word = StringBuilder()
        // The added trailing space flushes the last word.
        for (c in call.trim() + " ") {
            if (c == '{') depth++ else if (c == '}') depth--
            if (c == ' ' && depth == 0) {
                // Runs of spaces produce no empty words.
                if (word.isNotEmpty()) words.add(word.toString())
                word.clear()
            } else word.append(c)
        }
        return words
    }

    /**
     * Walks the tree depth-first in child order. It skips views that are not shown, along with
     * their children, and collects the non-empty text of each TextView, including buttons and edit
     * fields.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
