/*
 * Drives the app under Robolectric from a step script. run starts the local servers, launches the
 * manifest's launcher activity, and then for each step calls play, settle and show. The started
 * activities live in a stack of controllers: start pushes onto it, and settle removes each
 * finishing entry after handing its result to the entry below. top and dialogOrTop choose the
 * window that a step acts on and that show prints. Views are found by resource entry name, text,
 * hint or content description through recursive walks of the view tree. Input reaches the app
 * either as direct listener calls or as synthesized MotionEvents.
 */
package com.nd.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric hosts the app. Starts the local stand-in servers, creates the app through its
 * manifest (Application, LAUNCHER activity), plays the steps of -Dsteps and prints after each step the
 * shown activity with its visible views, and writes a PNG of the screen to target/screens/.
 * Steps, separated by ';': wait:MS, click:TEXT|ID, type:ID|HINT=TEXT, swipe:ID, menu:ITEM_ID,
 * longclick:TEXT|ID, scroll:ID, fling:ID (a list one screen down, coming to rest), open:cmp://..., event:NAME?k=v&k (an
 * AppFactory event; a key without '=' carries null), bus:NAME=VALUE, imsend:USER[@CONV]=TEXT (the local
 * IM server sends TEXT as that user of the config; picture:FILE, audio:FILE[,S], link:URL TITLE and
 * system:JSON send those kinds; lang:LANGUAGES RESOURCES TEXT a text in several languages), imrecall:USER[@CONV] (that user recalls his last message), js:BRIDGE.method=ARG,ARG (the shown page's script
 * calls a bridge), result:[CODE@]cmp://... (the shown activity opens the page for a result),
 * pinch:ID=in|out (two fingers on the view moving together or apart), offline, online,
 * network:off|on, back, restart, screenoff.
 * Run: mvn -q test -Dtest=AppLauncher -Dsteps='wait:800;click:...'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Controllers in start order, with the newest last; settle removes entries whose activity is
     * finishing, so the list mirrors the live back stack.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Text of the latest toast at the previous show, so a toast is printed only once, when the
     * latest text changes.
     */
    private String lastToast;
    /**
     * Network info saved by network:off and restored by network:on; while it is null, on does
     * nothing.
     */
    private android.net.NetworkInfo network;
    /**
     * Screenshot counter: the first file is 00.png, the next 01.png, and so on, incremented only
     * when a screenshot is written.
     */
    private int shot;
    /**
     * Bitmap that frame reuses between passes; it is replaced only when the decor view's size
     * changes.
     */
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        // The servers run for the whole session, and the finally block stops them even when a step
        // throws.
        StubServers.start();
        // The media player of the device: every data source plays 30 s after 0.3 s of preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 300));
        // The device's storage card is in (the camera writes its shots there).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launch intent is resolved from the manifest's launcher activity for the app's
            // own package.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // start builds and fully sets up the activity at once, so show can print it straight
            // away under the name "start".
            start(launch);
            show("start");
            // Without -Dsteps the script is a single 800 ms wait.
            String steps = System.getProperty("steps", "wait:800");
            // Steps are split on ';' and trimmed, and blanks are skipped, so "wait:800;;click:OK;"
            // plays two steps.
            for (String step : steps.split(";")) {
                step = step.trim();
                if (!step.isEmpty()) {
                    play(step);
                    // A 100 ms settle after each step lets posted work, new activities and started
                    // services run before the dump.
                    settle(100);
                    show(step);
                }
            }
        } finally {
            StubServers.stop();
        }
    }

    private void play(String step) throws Exception {
        // The verb is the text before the first colon and the argument is all that follows, so
        // "click:a:b" looks for "a:b"; steps without a colon, such as back, get an empty argument.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        // The root is fixed once per step: a showing dialog's window, else a showing popup's root,
        // else the top activity. Every lookup in this step searches only there.
        View root = dialogOrTop();
        switch (verb) {
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "click": {
                // A clickable match first (a dialog's button before a title with the same text).
                View v = findClickable(root, arg);
                // Fallback to the first shown match of any kind, for example a label whose parent
                // holds the click listener.
                if (v == null) {
                    v = find(root, arg, false);
                }
                // Last resort: a list row that is not laid out yet, found through the list's
                // adapter items.
                if (v == null) {
                    v = scrollToItem(root, arg);
                }
                if (v == null) {
                    System.out.println("!! no view '" + arg + "'");
                } else if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                    // A row of an AdapterView without its own listener is clicked through the
                    // list, so the list's item-click listener gets the row's position and item id.
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else if (recyclerRow(v) != null) {
                    // recyclerRow returns a row only when nothing from v up to the row takes
                    // clicks. The touch then goes to the RecyclerView at the row's centre, for
                    // listeners that watch the list's touches.
                    tap(recyclerRow(v));
                } else {
                    // A tap lands on the nearest view that takes clicks.
                    View target = v;
                    // The walk climbs ancestors until one has a click listener or the root is
                    // reached. If v already has a listener, the loop body never runs.
                    for (View p = v; !target.hasOnClickListeners() && p.getParent() instanceof View; ) {
                        p = (View) p.getParent();
                        if (p.hasOnClickListeners()) {
                            target = p;
                        }
                    }
                    if (target.hasOnClickListeners()) {
                        target.performClick();
                    } else {
                        // No listener on v or any ancestor, so a plain tap goes to v at its
                        // centre, in v's own coordinates.
                        touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
                    }
                }
                break;
            }
            case "longclick": {
                // longclick:X presses X long, or the nearest view around it that takes the long press.
                View v = find(root, arg, false);
                // Each view from the match upward is tried in turn. A view that is not
                // long-clickable, or whose performLongClick returns false, passes the press on to
                // its parent; past the root, v becomes null.
                while (v != null && !(v.isLongClickable() && v.performLongClick())) {
                    v = v.getParent() instanceof View ? (View) v.getParent() : null;
                }
                if (v == null) {
                    System.out.println("!! no long press on '" + arg + "'");
                }
                break;
            }
            case "type": {
                int eq = arg.indexOf('=');
                // The key before the first '=' must name an EditText, because field=true skips
                // other views. Everything after that '=' is typed, so "type:note=a=b" enters
                // "a=b".
                View v = find(root, arg.substring(0, eq), true);
                if (v == null) {
                    System.out.println("!! no field '" + arg.substring(0, eq) + "'");
                } else {
                    ((EditText) v).setText(arg.substring(eq + 1));
                }
                break;
            }
            case "swipe": {
                View v = find(root, arg, false);
                if (v instanceof ViewPager) {
                    ViewPager pager = (ViewPager) v;
                    // One page forward, without the scroll animation.
                    pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                } else if (v instanceof SwipeRefreshLayout) {
                    // A pull: the layout shows its spinner and tells its listener.
                    Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
                    // setRefreshing(true) only shows the spinner, so the listener stored in the
                    // private field is called directly to start the refresh.
                    field.setAccessible(true);
                    ((SwipeRefreshLayout) v).setRefreshing(true);
                    ((SwipeRefreshLayout.OnRefreshListener) field.get(v)).onRefresh();
                } else if (v instanceof PullToRefreshBase) {
                    // A real drag: the pull-to-refresh view sees the touch stream and decides for
                    // itself whether it was pulled far enough.
                    drag(v, 1);
                } else if (v instanceof RecyclerView) {
                    // a finger pulls the list down to its top, where it comes to rest
                    ((RecyclerView) v).smoothScrollToPosition(0);
                }
                break;
            }
            case "scroll": {
                View v = find(root, arg, false);
                // scroll jumps straight to the last item without animating; a RecyclerView without
                // an adapter is left alone.
                if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                    RecyclerView list = (RecyclerView) v;
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                } else if (v instanceof AbsListView) {
                    AbsListView list = (AbsListView) v;
                    // setSelection puts the last row at the list's top edge, or as far as the list
                    // can scroll.
                    list.setSelection(list.getCount() - 1);
                }
                break;
            }
            case "fling": {
                // fling scrolls by exactly one view height. Pull-to-refresh views get an upward
                // drag instead, and unknown views are reported.
                View v = find(root, arg, false);
                if (v instanceof PullToRefreshBase) {
                    // at the end of a page a finger pulls it up
                    drag(v, -1);
                } else if (v instanceof RecyclerView) {
                    ((RecyclerView) v).smoothScrollBy(0, v.getHeight());
                } else if (v instanceof AbsListView) {
                    ((AbsListView) v).smoothScrollBy(v.getHeight(), 300);
                } else {
                    System.out.println("!! no list '" + arg + "'");
                }
                break;
            }
            case "bus": {
                // a sticky event on the hy commons bus, as a part of the app outside the checkout posts it
                int eq = arg.indexOf('=');
                // Without '=', the event carries null.
                String value = eq < 0 ? null : arg.substring(eq + 1);
                // Only the exact strings "true" and "false" become Booleans, and every other value
                // is posted as a String. bus:login=true posts Boolean.TRUE under "login", while
                // bus:count=3 posts the string "3".
                Object data = "true".equals(value) || "false".equals(value) ? Boolean.valueOf(value) : value;
                EventBus.postEventSticky(eq < 0 ? arg : arg.substring(0, eq), data);
                break;
            }
            case "js": {
                // the page's script calls a bridge object of the shown web view, on the bridge's thread
                int dot = arg.indexOf('.');
                int eq = arg.indexOf('=');
                // The first shown WebView in depth-first order. Without one, bridge stays null and
                // the step only prints the miss.
                WebView web = (WebView) findType(root, WebView.class);
                // The bridge is the object registered on the web view under the name before the
                // first dot.
                Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(arg.substring(0, dot));
                // The method name runs from the dot to '=', or to the end when there are no
                // arguments.
                String name = arg.substring(dot + 1, eq < 0 ? arg.length() : eq);
                // The arguments are split on commas, so no argument can contain one. Only methods
                // with exactly that many parameters are considered.
                String[] values = eq < 0 ? new String[0] : arg.substring(eq + 1).split(",");
                for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == values.length) {
                        Object[] args = new Object[values.length];
                        for (int i = 0; i < values.length; i++) {
                            Class<?> t = m.getParameterTypes()[i];
                            // Each string is converted by its parameter type: boolean, int and
                            // long are parsed, and any other type gets the string unchanged.
                            // js:app.setCount=3 against setCount(int) passes 3.
                            args[i] = t == boolean.class ? Boolean.valueOf(values[i]) : t == int.class ? Integer.valueOf(values[i])
                                    : t == long.class ? (Object) Long.valueOf(values[i]) : values[i];
                        }
                        Object target = bridge;
                        // The call runs on its own thread, off the test thread, and join makes
                        // play wait for it before the step settles.
                        Thread call = new Thread(() -> {
                            try {
                                m.invoke(target, args);
                            } catch (ReflectiveOperationException e) {
                                e.printStackTrace();
                            }
                        });
                        call.start();
                        call.join();
                        // Clearing bridge records that a method ran; the check below reads this to
                        // decide whether to report a miss.
                        bridge = null;
                    }
                }
                // The message shows when no WebView was shown or no method matched both name and
                // arity.
                if (bridge != null || web == null) {
                    System.out.println("!! no bridge '" + arg + "'");
                }
                break;
            }
            case "network": {
                // the device's network, as the code asks the connectivity service for it
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                // Turning off saves the current info first. A second off, with no active network
                // left, leaves the saved info alone, so on restores the original.
                if ("off".equals(arg) && cm.getActiveNetworkInfo() != null) {
                    network = cm.getActiveNetworkInfo();
                    shadowOf(cm).setActiveNetworkInfo(null);
                } else if ("on".equals(arg) && network != null) {
                    shadowOf(cm).setActiveNetworkInfo(network);
                }
                break;
            }
            case "offline":
                // offline and online stop and restart the local servers, so the app's requests
                // fail or succeed while the device network stays up.
                StubServers.stop();
                break;
            case "online":
                StubServers.start();
                break;
            case "menu":
                // The argument is a menu item id in decimal, clicked in the top activity's options
                // menu.
                shadowOf(top()).clickMenuItem(Integer.parseInt(arg));
                break;
            case "open":
                // open hands the page uri to AppFactory, with the top activity as the starting
                // context.
                AppFactory.instance().goPage(top(), arg);
                break;
            case "result": {
                // result:[CODE@]cmp://...: the shown activity opens the page for a result (request code 1, or CODE)
                final Activity caller = top();
                final int code = arg.startsWith("cmp:") ? 1 : Integer.parseInt(arg.substring(0, arg.indexOf('@')));
                AppFactory.instance().goPageForResult(new com.nd.smartcan.appfactory.vm.PageUri(arg.substring(arg.indexOf("cmp:"))),
                        new com.nd.smartcan.appfactory.component.ICallBackListener() {
                            // The listener only supplies the code and the caller. The result
                            // itself comes back when settle finds the opened activity finishing
                            // and hands its result to the activity below it.
                            public int getRequestCode() {
                                return code;
                            }

                            public Activity getActivityContext() {
                                return caller;
                            }
                        });
                break;
            }
            case "event": {
                // event:share?id=5&flag triggers "share" with id="5" and flag=null. Every value
                // stays a string.
                int q = arg.indexOf('?');
                MapScriptable<String, Object> param = new MapScriptable<>();
                if (q >= 0) {
                    for (String pair : arg.substring(q + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        param.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? null : pair.substring(eq + 1));
                    }
                }
                AppFactory.instance().triggerEvent(top(), q < 0 ? arg : arg.substring(0, q), param);
                break;
            }
            case "back":
                // Back closes the latest dialog first and then the latest popup. cancel rather
                // than dismiss, so the dialog's cancel listener runs as it would for the back key.
                Dialog dialog = ShadowDialog.getLatestDialog();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                } else if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    // the back key, as the activity receives it
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    // A down and an up event, because the activity's back handling reacts to the
                    // key's release.
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "restart":
                // Every activity is only marked finishing here. The next settle removes them,
                // while the new launcher activity is already on top.
                for (ActivityController<? extends Activity> c : stack) {
                    c.get().finish();
                }
                Application app = RuntimeEnvironment.getApplication();
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "imsend": {
                // imsend:USER[@CONVERSATION]=TEXT: the local IM server sends TEXT as that user of the
                // config, to the signed-in user's chat with USER or to the conversation given.
                int eq = arg.indexOf('=');
                String who = arg.substring(0, eq);
                int at = who.indexOf('@');
                String user = at < 0 ? who : who.substring(0, at);
                // A user given as digits is taken as a uid as is; any other name is looked up in
                // the app's config.
                long sender = user.matches("\\d+") ? Long.parseLong(user) : configUid(user);
                long me = com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUser().getUser().getUid();
                // Without '@', the conversation id puts the smaller uid first, so both sides name
                // the chat alike. Sender 20 and me 10 give "p2p-10-20".
                String conversation = at >= 0 ? who.substring(at + 1)
                        : "p2p-" + Math.min(sender, me) + "-" + Math.max(sender, me);
                // The text after the first '=' becomes the message body through imContent.
                StubServers.getImSocketServer().sendAs(sender, conversation, imContent(arg.substring(eq + 1)));
                break;
            }
            case "pinch":
                // The view key is the text before '='. Any direction other than "out" pinches in.
                pinch(find(root, arg.substring(0, arg.indexOf('=')), false), "out".equals(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "imrecall": {
                // imrecall:USER[@CONVERSATION]: that user of the config recalls his last message in his
                // chat with the signed-in user (or in the conversation given), as his client would.
                int at = arg.indexOf('@');
                String user = at < 0 ? arg : arg.substring(0, at);
                // The same uid and conversation rules as imsend, so a recall finds the chat that
                // imsend wrote to.
                long sender = user.matches("\\d+") ? Long.parseLong(user) : configUid(user);
                long me = com.nd.smartcan.accountclient.UCManager.getInstance().getCurrentUser().getUser().getUid();
                String conversation = at >= 0 ? arg.substring(at + 1)
                        : "p2p-" + Math.min(sender, me) + "-" + Math.max(sender, me);
                // recallAs reports false when the sender has no message in that conversation.
                if (!StubServers.getImSocketServer().recallAs(sender, conversation)) {
                    System.out.println("!! no message of " + user + " to recall in " + conversation);
                }
                break;
            }
            case "screenoff":
                // Goes to the receivers the app registered for screen-off.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                break;
            default:
                // Unknown verbs are only reported, and the script carries on with the next step.
                System.out.println("!! unknown step '" + step + "'");
        }
    }

    /** The extras of a result, as " {key=value, ...}". */
    private static String extras(Intent data) {
        // A null intent or one without extras yields an empty string, so the result line ends
        // without braces.
        if (data == null || data.getExtras() == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(" {");
        for (String key : data.getExtras().keySet()) {
            // The builder holds " {" (length 2) until the first pair, so only later pairs get a
            // separator. Two extras print as " {code=1, name=a}".
            text.append(text.length() > 2 ? ", " : "").append(key).append('=').append(data.getExtras().get(key));
        }
        return text.append('}').toString();
    }

    /**
     * The IM message of an imsend TEXT: picture:FILE, audio:FILE[,SECONDS] (the file uploaded to the IM
     * SDK's REST stand-in first, as the sender's client does), link:URL TITLE, system:JSON (a notice),
     * lang:LANGUAGES RESOURCES TEXT (a text in several languages: TEXT's ${id}s filled from the JSON
     * RESOURCES of the first language, or from the server in the device's), else TEXT as plain text.
     */
    public static String imContent(String text) throws Exception {
        // The kind is the text before the first colon. "hello: world" has kind "hello", which
        // matches no case, so the whole text goes out as plain text.
        String kind = text.contains(":") ? text.substring(0, text.indexOf(':')) : "";
        String value = text.substring(kind.isEmpty() ? 0 : kind.length() + 1);
        if (kind.equals("picture") || kind.equals("audio")) {
            // parts[0] is the file path; for audio, parts[1] is the duration in seconds.
            String[] parts = value.split(",");
            File file = new File(parts[0]);
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            // The file is uploaded to the local IM SDK server's /files as a JSON string holding
            // its base64 bytes. The reply's url and dentry_id then go into the message.
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                    + com.nd.app.stubserver.ImSdkServer.PORT + "/files?name=" + file.getName()).openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            post.getOutputStream().write(("\"" + java.util.Base64.getEncoder().encodeToString(bytes) + "\"").getBytes("UTF-8"));
            org.json.JSONObject dentry = new org.json.JSONObject(new java.util.Scanner(post.getInputStream(), "UTF-8")
                    .useDelimiter("\\A").next());
            StringBuilder md5 = new StringBuilder();
            // The MD5 in lowercase hex, two digits per byte: 16 bytes give 32 characters.
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                md5.append(String.format("%02x", b));
            }
            String attributes = " name=\"" + file.getName() + "\" size=\"" + bytes.length + "\" md5=\"" + md5
                    + "\" src=\"" + dentry.getString("url") + "\" dentry=\"" + dentry.getString("dentry_id") + "\"";
            if (kind.equals("audio")) {
                // Audio without a given duration reports dur="0".
                return "Content-Type:audio/xml\r\n\r\n<audio" + attributes + " mime=\"audio/mpeg\" dur=\""
                        + (parts.length > 1 ? parts[1] : "0") + "\"/>";
            }
            // The image is read with ImageIO for its width and height; the mime type comes from
            // the file's extension, with jpeg for anything but .gif and .png.
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(file);
            return "Content-Type:img/xml\r\n\r\n<img" + attributes + " mime=\"image/"
                    + (file.getName().endsWith(".gif") ? "gif" : file.getName().endsWith(".png") ? "png" : "jpeg")
                    + "\" width=\"" + image.getWidth() + "\" height=\"" + image.getHeight() + "\"/>";
        } else if (kind.equals("link")) {
            // '&' is escaped first, so the entities added for '"' and '<' are not escaped again.
            // a&b becomes a&amp;b.
            value = value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
            int space = value.indexOf(' ');
            // The first space splits URL from title. Without a space, the URL serves as the title
            // too.
            return "Content-Type:link/xml\r\n\r\n<link href=\"" + (space < 0 ? value : value.substring(0, space))
                    + "\" title=\"" + (space < 0 ? value : value.substring(space + 1)) + "\"/>";
        } else if (kind.equals("system")) {
            // The JSON after "system:" is sent unchanged as the notice body.
            return "Content-Type:ntf/json\r\n\r\n" + value;
        } else if (kind.equals("lang")) {
            // The split stops at three parts, so the text keeps its spaces, while the language
            // list and the resource JSON may not contain any.
            String[] parts = value.split(" ", 3);
            return "Content-Type:text/plain\r\nSupport-Languages:" + parts[0] + "\r\nLanguage-Resource:" + parts[1]
                    + "\r\n\r\n" + parts[2];
        }
        // The full original text, including any unknown "kind:" prefix.
        return "Content-Type:text/plain\r\n\r\n" + text;
    }

    /** The uid of a user of the app's config, by name. */
    private static long configUid(String name) throws Exception {
        // The config is read from the assets on each call; the first entry whose name matches
        // wins.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("app_factory/config.json")) {
            org.json.JSONArray users = new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (name.equals(users.getJSONObject(i).getString("name"))) {
                    return users.getJSONObject(i).getLong("uid");
                }
            }
        }
        // An unknown name ends the step with an exception, which ends the run through run's
        // finally.
        throw new IllegalArgumentException("no user " + name + " in the config");
    }

    /**
     * One controller per service class name, created on first start and reused, so later starts
     * reach the same instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Start ids run from 1 across all services, one per delivered command.
     */
    private int serviceStartId;

    /** Delivers each started service's intent to it (created on first use), as Android does. */
    @SuppressWarnings("unchecked")
    private void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every start request queued since the last pass.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                // An intent without a component is resolved through the package manager; one that
                // resolves to nothing is dropped.
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                name = info == null ? null : info.serviceInfo.name;
            }
            if (name != null) {
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
                // Each request is delivered to the service as its start command, with flags 0 and
                // the next start id.
                controller.withIntent(intent).startCommand(0, ++serviceStartId);
            }
        }
    }

    /** Runs the main looper for the given time, in real time too (background tasks), and starts what was started. */
    private void settle(long ms) throws Exception {
        // A do-while, so even wait:0 makes one full pass of looper, activities, services and the
        // stack check.
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        do {
            Thread.sleep(20);
            // the app's clock keeps up with real time, drawing frames included
            long now = System.currentTimeMillis();
            // Each pass moves the main looper's clock by the real time that passed, so delayed
            // messages come due as on a device.
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            // Runs whatever is due right now, including work posted by the tasks that just ran.
            shadowOf(Looper.getMainLooper()).idle();
            frame();
            Intent next;
            // Activities started during the pass are created here, on top of the stack, in request
            // order.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
            }
            startServices();
            // Taken before any removal, since after removal the stack's last entry is an activity
            // that was never finishing.
            boolean topFinished = !stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing();
            // Walking from the top down keeps the indices still to visit valid while entries are
            // removed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    // The result is handed down before removal, while entry i-1 is still the
                    // activity below.
                    deliverResult(i);
                    int result = shadowOf(stack.get(i).get()).getResultCode();
                    // Cancelled results are not printed.
                    if (result != Activity.RESULT_CANCELED) {
                        System.out.println("-- " + stack.get(i).get().getClass().getSimpleName() + " closed with result "
                                + (result == Activity.RESULT_OK ? "RESULT_OK" : String.valueOf(result))
                                + extras(shadowOf(stack.get(i).get()).getResultIntent()));
                    }
                    // The finishing activity goes through pause, stop and destroy as it leaves the
                    // stack.
                    stack.remove(i).pause().stop().destroy();
                }
            }
            // The activity below a finished one comes back to the front.
            if (topFinished && !stack.isEmpty()) {
                // Only when the top finished does the new top resume; finishing a lower entry
                // leaves the top alone.
                stack.get(stack.size() - 1).resume();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The result of a finishing activity goes to the one below, as the system hands it back. */
    private void deliverResult(int i) {
        Activity done = stack.get(i).get();
        // The bottom activity has nobody below it to receive its result.
        if (i > 0) {
            try {
                // receiveResult pairs the finished activity's intent with the caller's for-result
                // requests; an activity that was not started that way makes it throw.
                shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code
            }
        }
    }

    /** Draws the shown screen once, as the display does each frame, so that scrolls and animations go on. */
    private void frame() {
        // Nothing to draw before the first activity, or before the decor view has been laid out.
        if (stack.isEmpty()) {
            return;
        }
        View screen = top().getWindow().getDecorView();
        if (screen.getWidth() <= 0 || screen.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
            frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // The drawn picture is not kept; the drawing itself lets animations and scrollers advance
        // with the clock.
        screen.draw(new Canvas(frame));
    }

    /**
     * Pushes the activity for an intent, unless the intent is handled here without one.
     */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        // A capture intent without a component is answered by camera and never becomes an
        // activity.
        if (cn == null && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            camera(intent);
            return;
        }
        if (cn == null) {
            System.out.println("-- intent without a component: " + intent);
            return;
        }
        // CLEAR_TASK only marks the existing activities finishing; settle removes them, with their
        // results handed down.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        // The component class must be on the test classpath, or Class.forName throws and the step
        // fails.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        // The old top is paused unless it is already finishing, since finishing ones are paused by
        // settle as they are removed.
        if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        // setup runs create, start and resume, so the activity is visible before this returns.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * The device's camera (none under Robolectric): a shot, a sample picture as JPEG, goes to the file the
     * caller gave and the caller gets RESULT_OK, as the camera app answers.
     */
    private void camera(Intent intent) throws Exception {
        // The caller's EXTRA_OUTPUT uri; its path is taken as a local file path.
        android.net.Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // The picture is re-encoded as JPEG at quality 90, whatever name the caller chose.
            android.graphics.BitmapFactory.decodeFile("stubs/data/im/gallery/forest.png")
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.out.println("-- camera shot " + output.getPath());
        // The camera never enters the stack, so the current top is the caller that gets the
        // result.
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent());
    }

    /** The row of a RecyclerView that holds v, when v and the views up to the row take no clicks. */
    private static View recyclerRow(View v) {
        View row = v;
        // Climbs until the parent is a RecyclerView. Any view on the way with a click listener
        // makes the result null, because a normal click reaches it.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            if (row.hasOnClickListeners()) {
                return null;
            }
            row = (View) row.getParent();
        }
        // The result is the RecyclerView's direct child, or null when the climb reached the root
        // instead.
        return row.getParent() instanceof RecyclerView && !row.hasOnClickListeners() ? row : null;
    }

    /** A finger down and up in the middle of the row, as its RecyclerView receives them. */
    private static void tap(View row) {
        // The row's left and top are in the RecyclerView's coordinates, so the touch lands on the
        // row's centre within the list.
        touch((View) row.getParent(), row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** Two fingers on the view moving apart (out: larger) or together, as the activity receives them. */
    private void pinch(View v, boolean out) {
        // A pinch on a view that was not found only prints a message.
        if (v == null) {
            System.out.println("!! no view to pinch");
            return;
        }
        int[] at = new int[2];
        // Window coordinates, because the events go to the activity and its window routes them
        // down to the view.
        v.getLocationInWindow(at);
        float cx = at[0] + v.getWidth() / 2f;
        float cy = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Thirteen samples, i from 0 to 12, 30 ms apart, with both fingers on a vertical line
        // through the centre.
        for (int i = 0; i <= 12; i++) {
            // the fingers 100 px apart at first, 200 px at the end (out), or from 300 px to 120 px
            float d = (out ? 100 + i * 100 / 12f : 300 - i * 15) / 2f;
            // d is half the finger distance. Out runs 100 + i * 100 / 12, reaching 200 at i=12; in
            // runs 300 - 15 * i, reaching 120. At i=6 out they are 150 px apart, 75 px each side
            // of the centre.
            MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            xy[0].x = cx;
            xy[0].y = cy - d;
            xy[1].x = cx;
            xy[1].y = cy + d;
            // The first sample adds finger 1 (pointer index 1) and the last lifts it; every sample
            // between is a move.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == 12 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Finger 0 goes down alone first, as a real gesture begins with one finger before the
            // second.
            if (i == 0) {
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0].x, xy[0].y, 0);
                top().dispatchTouchEvent(down);
                down.recycle();
            }
            // Two pointers with ids 0 and 1, the second set above; pressure and size are 1, and
            // the remaining fields are 0.
            MotionEvent e = MotionEvent.obtain(now, now + i * 30, action, 2, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0);
            top().dispatchTouchEvent(e);
            e.recycle();
        }
        // The last finger rises 400 ms after the start, at the centre.
        MotionEvent up = MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, cx, cy, 0);
        top().dispatchTouchEvent(up);
        up.recycle();
    }

    /** A finger pulling the view down (direction 1) or up (-1) by half its height, then letting go. */
    private void drag(View view, int direction) throws Exception {
        float x = view.getWidth() / 2f;
        // Pulling down starts a quarter of the way down and pulling up three quarters down, so the
        // half-height drag stays inside the view.
        float y = direction > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of height/20 each add up to half the height. For an 800 px view pulled
            // down, y goes 200, 240, …, 600.
            MotionEvent move = MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE,
                    x, y + direction * i * view.getHeight() / 20f, 0);
            view.dispatchTouchEvent(move);
            move.recycle();
        }
        // Release at the final point, 240 ms after the down.
        MotionEvent up = MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x, y + direction * view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * Depth-first: the first shown view of the type, searching children in order.
     */
    private static View findType(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findType(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up at (x, y) of the view. */
    private static void touch(View view, float x, float y) {
        // The coordinates are in the view's own space; the up follows 50 ms after the down, inside
        // a tap's timing.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private Activity top() {
        // The newest activity that is not finishing; if every one is finishing, the newest one is
        // returned.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i).get();
            }
        }
        return stack.get(stack.size() - 1).get();
    }

    private View dialogOrTop() {
        // Only the latest dialog and latest popup are checked; an older one still showing is not
        // seen here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // The popup's content root, which the view searches and show then walk.
            return popup.getContentView().getRootView();
        }
        return top().getWindow().getDecorView();
    }

    /**
     * Returns the first clickable match. When the first match in v is not clickable, each child
     * subtree is searched again for a clickable one. With a title "OK" above a button "OK", the
     * button is returned.
     */
    private View findClickable(View v, String key) {
        View found = find(v, key, false);
        if (found == null || found.isClickable() || !(v instanceof ViewGroup)) {
            return found == null || !found.isClickable() ? null : found;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = findClickable(g.getChildAt(i), key);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** A list row that is off screen: the list scrolls to the item whose text is key, as a finger would. */
    private View scrollToItem(View v, String key) {
        // An adapter item matches when its String.valueOf equals the key, which suits adapters of
        // strings or of items whose toString is the shown text.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (key.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    // setSelection alone creates the row on the next layout, so measure and layout
                    // at the current size create it now, and find can see it.
                    list.setSelection(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    return find(list, key, false);
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = scrollToItem(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(View v, String key, boolean field) {
        // A hidden view and all its children are skipped.
        if (!v.isShown()) {
            return null;
        }
        // In field mode only EditTexts can match, but every group is still searched.
        if (!field || v instanceof EditText) {
            String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : null;
            // Matches the id entry name, the shown text, the hint or the content description. An
            // EditText holding "a" with hint "b" has text "a [b]", so "type:b=..." matches it
            // through the hint, while the key "a" does not.
            if (key.equals(idName(v)) || key.equals(text(v)) || key.equals(hint)
                    || key.equals(String.valueOf(v.getContentDescription()))) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        // The header names the top activity even when a dialog or popup is what gets dumped.
        Activity activity = top();
        System.out.println("== [" + step + "] " + activity.getClass().getName());
        View root = dialogOrTop();
        dump(root, "  ");
        String toast = ShadowToast.getTextOfLatestToast();
        // The latest toast is printed only when its text differs from the one at the previous
        // show.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        File dir = new File("target/screens");
        dir.mkdirs();
        // The screenshot needs a laid-out decor view; before layout, no file is written and the
        // counter stays.
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            if (root != screen) {
                // A dialog or popup root is drawn over the activity at the bitmap's origin, not at
                // its real position.
                root.draw(new Canvas(bitmap));
            }
            // Two-digit names keep the files in order up to 99; the hundredth becomes 100.png.
            File file = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen: " + file.getPath());
        }
    }

    private void dump(View v, String indent) {
        // Hidden views are left out together with their children.
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        String text = text(v);
        if (v instanceof WebView) {
            // the page shown, and the last script the app ran in it
            String last = shadowOf((WebView) v).getLastLoadedUrl();
            // The page's url, plus the last javascript: url loaded into it, if that was the last
            // load.
            text = "page " + ((WebView) v).getUrl() + (last != null && last.startsWith("javascript:") ? ", ran " + last : "");
        } else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            // The ViewPager's page is shown 1-based: the first of three is "page 1 of 3".
            text = "page " + (((ViewPager) v).getCurrentItem() + 1) + " of " + ((ViewPager) v).getAdapter().getCount();
        }
        // Views with neither id nor text get no line, but their children are still dumped, one
        // space deeper per level.
        if (id != null || text != null) {
            System.out.println(indent + (id == null ? "" : id + " ") + v.getClass().getSimpleName()
                    + (text == null ? "" : " \"" + text + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + " ");
            }
        }
    }

    private static String idName(View v) {
        // NO_ID and ids below 0x7f000000 get no name, and so do ids that the resources cannot
        // name.
        if (v.getId() == View.NO_ID || v.getId() < 0x7f000000) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(View v) {
        if (v instanceof EditText) {
            CharSequence t = ((EditText) v).getText();
            CharSequence hint = ((EditText) v).getHint();
            // An EditText always yields a string, even an empty one, so it is listed even when
            // blank. Text "hi" with hint "Name" gives "hi [Name]".
            return (t.length() > 0 ? t : "") + (hint == null ? "" : " [" + hint + "]");
        }
        // A TextView with empty text yields null, like a view without text.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        return null;
    }
}
