/*
 * Runs as a single JUnit test under Robolectric, started by main, and each input line goes to
 * command(), whose result is printed. A failing command prints its exception, and the loop goes
 * on. View lookups walk the shown windows from top to bottom: a showing pop-up, then dialogs from
 * newest to oldest, then the activity. screen() keeps lastToast and shownOutside so that each
 * toast and each outgoing intent is reported once. calls gives every bridge call its own callback
 * id.
 */
package com.jalvanor.xlkp.testing

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.igexin.sdk.PushManager
import org.junit.Test
import org.junit.runner.JUnitCore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command's console: the app's screen and finger. It launches the app against the
 * stand-in server and reads one command a line from a file or standard input:
 * screen | click <id-name or shown text> | type <id-name> <text or slider value> | key <id-name> | back | wait <ms> |
 * open <route> [key=value ...] | pull <id-name> | more <id-name> | pick <image file> | shot <file.png> |
 * notifications on|off | js <handler> [data] | choose | push <payload>
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppConsole : AppTest() {

    @Test
    fun run() {
        // the device's user has granted the app the permissions it asks for
        val app = RuntimeEnvironment.getApplication()
        // Grants every permission the manifest requests, so no command waits on a permission
        // prompt.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        println("launched ${AppHost.launch().javaClass.simpleName} (server ${server.baseUrl()})")
        AppHost.idle(300)
        // An empty property means interactive input from standard input, and that sequence ends
        // when readLine returns null.
        val file = System.getProperty("console.commands").orEmpty()
        val lines = if (file.isEmpty()) generateSequence { print("> "); System.out.flush(); readLine() }
        else File(file).readLines().asSequence()
        // Blank lines and lines starting with # are skipped.
        for (line in lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            // Commands read from a file are echoed so the output shows what ran.
            if (file.isNotEmpty()) println("> $line")
            try {
                // The first word is the command. With no space the argument is empty.
                println(command(line.substringBefore(' '), line.substringAfter(' ', "").trim()))
            } catch (e: Exception) {
                // A failing command is reported and the run continues with the next line.
                println("failed: $e")
            }
        }
    }

    /**
     * The toast last reported by screen().
     */
    private var lastToast: Toast? = null
    /**
     * How many recorded outgoing intents screen() has already printed.
     */
    private var shownOutside = 0
    /**
     * Counter behind the callback ids call1, call2 and so on.
     */
    private var calls = 0

    /**
     * Returns the line to print. Views of the wrong type throw here and are reported by run().
     */
    private fun command(name: String, arg: String): String = when (name) {
        "screen" -> screen()
        "click" -> find(arg).let { view ->
            // a tab's view selects itself without a listener: then the nearest clickable one takes the tap
            val target = generateSequence(view) { it.parent as? View }.let { up -> up.firstOrNull { it.hasOnClickListeners() } ?: up.firstOrNull { it.isClickable } } ?: view
            target.performClick()
            AppHost.idle(300)
            "clicked ${describe(target)}"
        }
        "type" -> find(arg.substringBefore(' ')).let { view ->
            val text = arg.substringAfter(' ', "")
            // A seek bar is dragged to the integer value, and any other view is cast to EditText.
            // Text after the first space is typed as it is, spaces included.
            if (view is SeekBar) AppHost.drag(view, text.trim().toInt()) else (view as EditText).run { requestFocus(); setText(text) }
            AppHost.idle(if (view is SeekBar) 300 else 100)
            if (view is SeekBar) "slid ${describe(view)} to ${view.progress}" else "typed into ${describe(view)}"
        }
        "key" -> (find(arg) as EditText).let { field ->
            // the keyboard's action key: the action the field's imeOptions name
            field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
            AppHost.idle(300)
            "pressed the action key of ${describe(field)}"
        }
        "pick" -> {
            // The newest outgoing pick or capture intent that AppHost still lists as waiting for a
            // result.
            val request = AppHost.outside.lastOrNull { it in AppHost.askers && it.action in listOf(Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE) }
                ?: error("nothing waits for a picture")
            val file = File(arg).absoluteFile
            // as the system answers: the camera writes into the asked-for output, the picker hands back the file's uri
            val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            if (output != null) activity().contentResolver.openOutputStream(output)!!.use { it.write(file.readBytes()) }
            // Removing the request from askers means each request is answered only once.
            shadowOf(AppHost.askers.remove(request)).receiveResult(request, Activity.RESULT_OK, if (output == null) Intent().setData(Uri.fromFile(file)) else null)
            AppHost.idle(300)
            "answered ${request.action} with $file"
        }
        "notifications" -> {
            // as the system's settings switch them for the app
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(arg == "on")
            "notifications ${if (arg == "on") "on" else "off"}"
        }
        "js" -> webView().let { view ->
            // the page's call through window.WebViewJavascriptBridge; its answer is the JavaScript the view evaluates
            val page = shadowOf(view).getJavascriptInterface("WebViewJavascriptBridge") as BridgeWebView.Page
            // The answer is recognised only as a change in the last evaluated JavaScript.
            val before = shadowOf(view).lastEvaluatedJavascript
            // The data is the text after the handler name, or empty.
            page.callHandler(arg.substringBefore(' '), arg.substringAfter(' ', ""), "call${++calls}")
            AppHost.idle(300)
            "called ${arg.substringBefore(' ')}: " + (shadowOf(view).lastEvaluatedJavascript.takeIf { it != before }?.let { "the page got $it" } ?: "no answer")
        }
        "choose" -> webView().let { view ->
            // the page's file input asks; what the app hands back is printed when it does
            shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback<Array<Uri>?> { println("the page's file input got: ${it?.joinToString() ?: "nothing"}") }, null)
            AppHost.idle(300)
            "the page's file input asked"
        }
        "push" -> {
            // as the push service hands a pushed message to the app's receiver
            val delivered = PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(), arg.toByteArray())
            AppHost.idle(100)
            if (delivered) "pushed $arg" else "no receiver of pushed messages"
        }
        "back" -> {
            // The topmost shown dialog takes back first. With no dialog, a key down and key up go
            // to the activity.
            val dialog = dialogs().lastOrNull()
            if (dialog != null) dialog.onBackPressed() else activity().let {
                it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            AppHost.idle(300)
            "back: now ${AppHost.current?.javaClass?.simpleName ?: "no activity"}"
        }
        "wait" -> {
            // A non-numeric argument throws and is reported as a failed command.
            AppHost.idle(arg.toLong())
            "waited $arg ms: now ${AppHost.current?.javaClass?.simpleName ?: "no activity"}"
        }
        "open" -> {
            val query = arg.split(' ').drop(1).joinToString("&")
            val uri = Uri.parse("xlkp://app" + arg.substringBefore(' ') + if (query.isEmpty()) "" else "?$query")
            var outcome = ""
            // The callback records only a lost or interrupted route. The outcome is read after the
            // idle.
            ARouter.getInstance().build(uri).navigation(activity(), object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {}
                override fun onLost(postcard: Postcard?) { outcome = " (no route)" }
                override fun onInterrupt(postcard: Postcard?) { outcome = " (interrupted)" }
            })
            AppHost.idle(300)
            "opened $uri: now ${AppHost.current?.javaClass?.simpleName}$outcome"
        }
        "pull", "more" -> find(arg).let {
            // Called by reflection, so it works on any view with a public no-argument method of
            // that name. Other views throw NoSuchMethodException.
            it.javaClass.getMethod(if (name == "pull") "autoRefresh" else "autoLoadMore").invoke(it)
            AppHost.idle(1500)
            "${if (name == "pull") "refreshed" else "loaded more on"} ${describe(it)}"
        }
        "shot" -> {
            // Draws the topmost dialog's window if there is one, else the activity's.
            val root = (dialogs().lastOrNull()?.window ?: activity().window).decorView
            // The size is kept at least 1 because createBitmap rejects a zero width or height.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(arg).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            "saved ${root.width}x${root.height} to $arg"
        }
        else -> "unknown command: $name"
    }

    private fun activity(): Activity = AppHost.current ?: error("no activity is shown")

    /**
     * The first bridge web view in top-to-bottom window order.
     */
    private fun webView(): BridgeWebView = roots().asSequence().flatMap { views(it) }.filterIsInstance<BridgeWebView>().firstOrNull()
        ?: error("no web page is shown")

    private fun dialogs(): List<Dialog> {
        // Dialogs of dialog fragments, found at any depth of child fragment managers.
        val fromFragments = (AppHost.current as? FragmentActivity)?.supportFragmentManager?.let { fragmentDialogs(it) }.orEmpty()
        // Dialogs reached both ways appear once, and only those still showing are kept.
        return (fromFragments + ShadowDialog.getShownDialogs()).distinct().filter { it.isShowing }
    }

    /**
     * Only added fragments are searched further, since a fragment that is not attached throws when
     * asked for its child manager.
     */
    private fun fragmentDialogs(fm: FragmentManager): List<Dialog> = fm.fragments.flatMap { f ->
        listOfNotNull((f as? DialogFragment)?.dialog) + if (f.isAdded) fragmentDialogs(f.childFragmentManager) else emptyList()
    }

    // a shown pop-up (a filter list) lies over the dialogs and the screen
    private fun roots(dialogs: List<Dialog> = dialogs()): List<View> =
        listOfNotNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView) +
            dialogs.reversed().mapNotNull { it.window?.decorView } + listOfNotNull(AppHost.current?.window?.decorView)

    /**
     * Matches either the id's entry name or the exact shown text, so the topmost window wins when
     * several views match.
     */
    private fun find(key: String): View = roots().asSequence().flatMap { views(it) }.firstOrNull {
        idName(it) == key || (it as? TextView)?.text?.toString() == key
    } ?: error("no shown view '$key'")

    /**
     * Depth-first, with each parent before its children, and subtrees that are not shown are
     * skipped whole.
     */
    private fun views(v: View): Sequence<View> = if (!v.isShown) emptySequence() else sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    /**
     * Ids whose top byte is 0, as generated ids are, get no name. An id such as 0x7f0a0123 has top
     * byte 0x7f and is looked up, and a failed lookup also gives null.
     */
    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /**
     * Produces "<id name or -> <class> <details>", where the details are the text, the hint of an
     * empty field, a missing image, or a web view's URL and last answer.
     */
    private fun describe(v: View): String {
        val text = when (v) {
            is EditText -> " \"${v.text}\"" + if (v.text.isEmpty() && v.hint != null) " (hint \"${v.hint}\")" else ""
            is TextView -> if (v.text.isNullOrEmpty()) "" else " \"${v.text}\""
            is ImageView -> if (v.drawable == null) " (no image)" else ""
            is WebView -> " ${v.url}" + (shadowOf(v).lastEvaluatedJavascript?.let { ", the page got $it" } ?: "")
            else -> ""
        }
        return "${idName(v) ?: "-"} ${v.javaClass.simpleName}$text"
    }

    private fun screen(): String {
        val out = StringBuilder("activity: ${AppHost.current?.javaClass?.simpleName ?: "none"}\n")
        // Reports a toast only when it differs from the one reported last time.
        if (ShadowToast.getLatestToast() != lastToast) AppHost.toastText()?.let { out.append("toast: $it\n") }
        lastToast = ShadowToast.getLatestToast()
        // Prints the intents sent out since the previous screen, then moves the mark to the end of
        // the list.
        AppHost.outside.drop(shownOutside).forEach { out.append("sent out: ${it.action} ${it.data ?: ""}\n") }
        shownOutside = AppHost.outside.size
        val dialogs = dialogs()
        dialogs.forEach { out.append("dialog: ${it.javaClass.simpleName}\n") }
        // Windows are numbered only when dialogs are shown, in the order of roots().
        roots(dialogs).forEachIndexed { i, root ->
            if (dialogs.isNotEmpty()) out.append("-- window ${i + 1}\n")
            // Lists views that have an id or show text, leaving out action bar parts and the
            // content frame.
            views(root).filter { it.id != View.NO_ID || (it is TextView && !it.text.isNullOrEmpty()) }
                .filter { idName(it)?.startsWith("action_bar") != true && it.id != android.R.id.content }
                .forEach { out.append("  ").append(describe(it)).append('\n') }
        }
        return out.toString().trimEnd()
    }

    companion object {
        /** The start command: build-tools/console [commands-file]. */
        @JvmStatic
        fun main(args: Array<String>) {
            // No argument leaves the property empty, so commands come from standard input.
            System.setProperty("console.commands", args.firstOrNull().orEmpty())
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            System.setProperty("java.awt.headless", "true")
            // Runs the console as a test class and prints the trace of any failure.
            val result = JUnitCore.runClasses(AppConsole::class.java)
            result.failures.forEach { println(it.trace) }
            // Exits with 0 on success and 1 otherwise.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
