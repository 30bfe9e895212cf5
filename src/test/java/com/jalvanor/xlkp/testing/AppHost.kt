package com.jalvanor.xlkp.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.alibaba.android.arouter.launcher.ARouter
import com.jalvanor.stubserver.HxServer
import org.koin.core.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The host's part, shared by the tests and the console: it is the device that runs the app. It
 * starts the stand-in server, launches the app as a launcher tap would, follows the activities the
 * app starts, lets time pass, and makes each test a fresh process.
 */
object AppHost {
    /**
     * Set only by startServer; AppTest.server fails when no server has been started.
     */
    var server: HxServer? = null
        private set

    /** Starts a fresh server and points the app's base-URL setting at it. */
    fun startServer(): HxServer {
        // The previous server is stopped first, so only one runs and the base-URL property always
        // names the latest.
        server?.stop()
        return HxServer.start().also {
            server = it
            System.setProperty("hx.baseUrl", it.baseUrl())
        }
    }

    /**
     * Controllers in start order. The last one not finishing is the foreground activity, and
     * follow() drops the destroyed ones.
     */
    val activities = mutableListOf<ActivityController<out Activity>>()

    /** Intents the app sent out of itself (a browser, the picture picker, the camera, settings...). */
    val outside = mutableListOf<Intent>()

    /** The activity that sent each of them, while it waits for an answer. */
    val askers = mutableMapOf<Intent, Activity>()

    /** Starts a plain activity of the test's choosing, to host a part whose screen comes later. */
    fun host(cls: Class<out Activity>): Activity = start(Intent(RuntimeEnvironment.getApplication(), cls))

    /** Shows a tab's fragment alone, in a plain activity. */
    fun <F : Fragment> host(fragment: F): F = fragment.also {
        (host(FragmentActivity::class.java) as FragmentActivity).supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /** Destroys the activity and makes it again from its saved state, as a rotation does; returns the new one. */
    fun recreate(activity: Activity): Activity = activities.first { it.get() === activity }.recreate().get().also { idle(100) }

    /** Destroys the fragment's view and makes it again while the fragment lives on, as the back stack does. */
    fun recreateView(fragment: Fragment) = fragment.parentFragmentManager.run {
        // Detach and attach each commit at once, so the old view is gone before attach makes a new
        // one.
        beginTransaction().detach(fragment).commitNow()
        beginTransaction().attach(fragment).commitNow()
    }

    /** The foreground activity: the newest one that is not finishing. */
    val current: Activity?
        get() = activities.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** Starts the launcher activity through the manifest, as a tap on the app's icon does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Fails here when the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /**
     * Controllers paused because another activity was started above them. close() skips pause and
     * stop for these, and follow() restarts the top one once it is uncovered.
     */
    private val stopped = mutableListOf<ActivityController<out Activity>>()

    private fun close(controller: ActivityController<out Activity>) {
        if (stopped.remove(controller)) controller.destroy() else controller.pause().stop().destroy()
    }

    /**
     * Thrown from checkExit in place of the process ending, and caught in exitCode.
     */
    private class Exit(val status: Int) : SecurityException()

    /** The status the app ends its process with while running block (fails when it doesn't end it). */
    @Suppress("DEPRECATION")
    fun exitCode(block: () -> Unit): Int {
        /**
         * The earlier manager is restored in finally, also when block throws something else.
         */
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission is allowed, so only ending the process is stopped.
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        try {
            block()
        } catch (e: Exit) {
            // The first exit wins; the rest of block does not run.
            return e.status
        } finally {
            System.setSecurityManager(before)
        }
        /**
         * Reached only when block returned without ending the process.
         */
        throw AssertionError("the app did not end")
    }

    /** Who started each activity, for the result it may send back. */
    private val callers = mutableMapOf<Activity, Activity>()

    /**
     * The order is as on a device: the caller pauses before the new activity is built and stops
     * only after the new one is set up.
     */
    private fun start(intent: Intent): Activity {
        val caller = current
        // Only explicit intents come here; follow() sends the others to outside.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // as on a device, the screen below stops while another one is on top of it
        activities.firstOrNull { it.get() === caller }?.let { it.pause(); stopped += it }
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stopped.firstOrNull { it.get() === caller }?.stop()
        activities += controller
        // Keyed by the new activity, so deliverResult finds its caller when it finishes. An
        // activity started with nothing in front has no caller.
        caller?.let { callers[controller.get()] = it }
        return controller.get()
    }

    /** Hands a finishing activity's result to its caller when it was started for one. */
    private fun deliverResult(activity: Activity) {
        // Removing the entry means a result is handed over at most once.
        val caller = callers.remove(activity) ?: return
        val instrumentation = shadowOf(InstrumentationRegistry.getInstrumentation())
        // Looks up the request code the intent was started with, through Robolectric's private
        // method.
        val target = ShadowInstrumentation::class.java.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent::class.java)
            .apply { isAccessible = true }.invoke(instrumentation, activity.intent)
        val requestCode = target.javaClass.getDeclaredField("requestCode").apply { isAccessible = true }.getInt(target)
        // A negative code means a plain startActivity, which sends no result; a destroyed caller
        // can take none.
        if (requestCode >= 0 && !caller.isDestroyed) {
            shadowOf(caller).receiveResult(activity.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        }
    }

    /**
     * Lets ms of device time pass, the clock moving with real time, so that replies of the server
     * and background work arrive when they would on a device. Activities the app starts are
     * started and finished ones are destroyed.
     */
    fun idle(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        // The wait is measured in real time. For example, idle(100) runs about ten rounds of 10 ms
        // device time plus 10 ms of sleep.
        val end = System.nanoTime() + ms * 1_000_000
        do {
            // The device clock and real time move in the same 10 ms steps, so server threads reply
            // within the span the app expects.
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            // Runs every round, so activities started mid-wait are built before later tasks run.
            follow()
        } while (System.nanoTime() < end)
        // Runs the tasks already due without moving the clock further.
        looper.idle()
        follow()
    }

    /** Waits, in steps of device time, until the condition holds or timeoutMs pass. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean): Boolean {
        // Each round idles at least 20 ms. The condition is checked once more after the timeout,
        // so it still counts if it holds at the very end.
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (System.nanoTime() < end) {
            if (condition()) return true
            idle(20)
        }
        return condition()
    }

    /** The view and every view below it. */
    fun views(v: View): Sequence<View> = sequenceOf(v) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** The text of the latest toast, also when the app shows it in a view of its own. */
    fun toastText(): String? {
        // Null when no toast has been shown.
        val toast = ShadowToast.getLatestToast() ?: return null
        fun text(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { text(v.getChildAt(it)) }
            else -> null
        }
        // The text is null for a toast with a custom view; then the first TextView found in depth
        // order gives the text.
        return ShadowToast.getTextOfLatestToast() ?: text(toast.view)
    }

    /** A finger drags the slider from its thumb to progress and lifts after the screen has followed. */
    fun drag(bar: SeekBar, progress: Int) {
        fun touch(action: Int, p: Int) {
            val width = bar.width - bar.paddingLeft - bar.paddingRight
            // Maps progress linearly onto the track. For example, padding 10, width 200, min 0,
            // max 100 and p 25 give x = 10 + 200 * 25 / 100 = 60.
            val x = bar.paddingLeft + width * (p - bar.min) / (bar.max - bar.min).toFloat()
            val now = SystemClock.uptimeMillis()
            MotionEvent.obtain(now, now, action, x, bar.height / 2f, 0).also { bar.dispatchTouchEvent(it) }.recycle()
        }
        // Goes down at the current progress, so the touch lands on the thumb.
        touch(MotionEvent.ACTION_DOWN, bar.progress)
        touch(MotionEvent.ACTION_MOVE, progress)
        // The move is given time to take effect on screen before the finger lifts.
        idle(100)
        touch(MotionEvent.ACTION_UP, progress)
    }

    private fun follow() {
        // Robolectric keeps one queue of started activities for the whole app.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Activities started while an earlier one is being set up join the queue and are taken
            // in later rounds.
            val next = app.nextStartedActivity ?: break
            // Explicit intents are started inside the app. Others leave it and are recorded with
            // the foreground activity that asked.
            if (next.component != null) start(next) else { outside += next; current?.let { askers[next] = it } }
        }
        // The result is handed to the caller before the finishing activity is destroyed.
        activities.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach {
            deliverResult(it.get())
            close(it)
        }
        // This also drops activities the app destroyed itself.
        activities.removeAll { it.get().isDestroyed }
        // The newest live activity, if it was covered, comes back to the front through restart and
        // resume.
        activities.lastOrNull { !it.get().isFinishing }?.takeIf { stopped.remove(it) }?.restart()?.resume()
    }

    // Robolectric gives each test a new Application but keeps static state, where a device starts
    // a new process. Koin's modules are loaded once per process through the `by lazy` values of
    // each di file; those that an earlier test loaded are loaded again into this test's Koin.
    private val loadedBefore = mutableListOf<Runnable>()

    /** Call after the Application started (JUnit @Before). */
    fun processStarted() {
        // Modules are loaded before renewInjected, which resolves from them.
        loadedBefore.forEach { it.run() }
        renewInjected()
        // the app-wide LiveData holders start empty, as in a new process
        val live = androidx.lifecycle.LiveData::class.java
        // NOT_SET is LiveData's private "no value" marker, and version -1 is its starting version,
        // so observers get nothing until the next set.
        val notSet = live.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        // Only the static LiveData fields of these two holders are reset.
        listOf(com.jalvanor.core.util.MutableUtils::class.java, com.jalvanor.article.util.MutableUtils::class.java).forEach { holder ->
            holder.declaredFields.filter { live.isAssignableFrom(it.type) }.forEach {
                val data = it.apply { isAccessible = true }.get(null)
                live.getDeclaredField("mData").apply { isAccessible = true }.set(data, notSet)
                live.getDeclaredField("mVersion").apply { isAccessible = true }.setInt(data, -1)
            }
        }
    }

    /**
     * Kotlin objects that inject from Koin (OpAdUtil...) hold lazies bound to the first test's Koin;
     * in a new process they would ask the new one: they are pointed at this test's Koin.
     */
    private fun renewInjected() = appClassNames().filter { '$' !in it }.forEach { name ->
        val cls = runCatching { Class.forName(name, false, AppHost::class.java.classLoader) }.getOrNull() ?: return@forEach
        // Only Kotlin objects (they have an INSTANCE field) that are KoinComponents.
        if (!KoinComponent::class.java.isAssignableFrom(cls) || cls.declaredFields.none { it.name == "INSTANCE" }) return@forEach
        // Each `by` property keeps its Lazy in a field named <name>$delegate.
        cls.declaredFields.filter { it.name.endsWith("\$delegate") && it.type == Lazy::class.java }.forEach { field ->
            val lazy = field.apply { isAccessible = true }.get(null) as Lazy<*>
            // For example, the field adApi$delegate gives the getter getAdApi, whose return type
            // is the type asked of Koin.
            val getter = "get" + field.name.removeSuffix("\$delegate").replaceFirstChar { it.uppercase() }
            val type = cls.getDeclaredMethod(getter).returnType.kotlin
            val resolve = { GlobalContext.get().koin.get<Any>(type, null, null) }
            // An initialized lazy takes a value from this test's Koin now. An uninitialized one
            // gets a new initializer that resolves on first use.
            if (lazy.isInitialized()) lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, resolve())
            else lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, resolve)
        }
    }

    /** Call at the end of a test (JUnit @After). */
    fun processEnded() {
        // Live activities end their lifecycle before the lists are cleared.
        activities.forEach { if (!it.get().isDestroyed) close(it) }
        activities.clear()
        stopped.clear()
        callers.clear()
        outside.clear()
        askers.clear()
        loadedBefore.clear()
        // Collected after every test, so modules first loaded in a later test are reloaded too.
        loadedBefore += diLoaders()
        stopKoin()
        ARouter.openDebug() // destroy() is allowed in debug mode only
        ARouter.getInstance().destroy()
        // Debug mode is switched back off, so it stays on only for destroy().
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("debuggable")
            .apply { isAccessible = true }.setBoolean(null, false)
    }

    /** The module-loading lambdas of the di files whose lazy has run. */
    private fun appClassNames(): List<String> =
        AppHost::class.java.classLoader.getResources("com/jalvanor").toList().filter { it.protocol == "file" }.flatMap { url ->
            val classes = File(url.toURI()).parentFile.parentFile
            File(url.toURI()).walk().filter { it.name.endsWith(".class") }
                .map { it.relativeTo(classes).path.removeSuffix(".class").replace('/', '.') }.toList()
        }.distinct()

    /**
     * Finds each lambda by its name beside the owner's loadModules lazy; only owners whose lazy
     * has run are kept.
     */
    private fun diLoaders(): List<Runnable> =
        appClassNames().filter { it.endsWith("\$loadModules\$2") }.mapNotNull { name ->
            val owner = Class.forName(name.removeSuffix("\$loadModules\$2"))
            val lazy = owner.getDeclaredField("loadModules\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
            if (!lazy.isInitialized()) return@mapNotNull null
            @Suppress("UNCHECKED_CAST")
            val loader = Class.forName(name).getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as () -> Unit
            Runnable { loader() }
        }
}
