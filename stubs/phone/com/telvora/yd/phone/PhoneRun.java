// The start: it plays the phone under Robolectric. The host's part: activity stack, results, toasts, dialogs, outside intents, commands.
package com.telvora.yd.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

@RunWith(PhoneRun.Runner.class)
public class PhoneRun {
	/**
	 * Robolectric's stand-ins for TabHost and TabActivity keep tabs as plain records and never start
	 * the tab activities; left uninstrumented, the framework's own code runs them through
	 * LocalActivityManager as a phone does.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
			InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m));
			for (String c : new String[] {"android.widget.TabHost", "android.widget.TabHost$TabSpec", "android.app.TabActivity",
					"android.app.ActivityGroup"})
				b.doNotInstrumentClass(c);
			b.doNotAcquirePackage("com.telvora.yd.server."); // one backend for the start command and every test
			return b.build();
		}
	}

	static final String PKG = "com.telvora.yd";
	static final int ROWS = 6;

	/** One activity of the stack: its controller, who started it for a result, lifecycle state. */
	static class Rec {
		ActivityController<? extends Activity> c;
		Activity a, caller;
		int req;
		boolean resumed, stopped;
	}

	final List<Rec> stack = new ArrayList<>();
	final List<String> news = new ArrayList<>();
	final Set<View> seenToasts = Collections.newSetFromMap(new WeakHashMap<>());
	Intent pending;
	Activity pendingCaller;
	int pendingReq, toastsSeen;
	PrintStream out;
	Application app;
	ShadowLooper looper;

	@Test
	public void play() throws Exception {
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		System.setOut(System.err); // the app's own prints stay off the screen
		boot();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (!stack.isEmpty() && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			out.println("> " + line);
			if (line.equals("quit"))
				break;
			step(line);
		}
		if (stack.isEmpty()) {
			news.forEach(out::println);
			out.println("the app has exited");
		}
	}

	/** The phone is switched on and the app's launcher activity started; prints the first screen. */
	public void boot() throws Exception {
		app = RuntimeEnvironment.getApplication();
		looper = shadowOf(Looper.getMainLooper());
		// LocalActivityManager launches tab activities through ActivityThread; with this flag on it asks the
		// package service about SDK sandboxes, which Robolectric lacks. An app's process has it off in effect.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field ff = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
		ff.setAccessible(true);
		ff.set(null, flags);
		String[] perms = app.getPackageManager().getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (perms != null)
			shadowOf(app).grantPermissions(perms);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage card in
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		launch(app.getPackageManager().getLaunchIntentForPackage(PKG), null, -1);
		settle();
		screen();
	}

	/** Carries out one command line, lets it settle and prints the screen. */
	void step(String line) throws InterruptedException {
		try {
			command(line);
		} catch (No e) {
			out.println("no: " + e.getMessage());
		} catch (Throwable e) {
			out.println("crash (the app threw): " + e);
			e.printStackTrace();
		}
		settle();
		screen();
	}

	/** For tests: switches the phone on (without printing) and returns it. */
	public static PhoneRun on() throws Exception {
		PhoneRun phone = new PhoneRun();
		phone.out = new PrintStream(new java.io.ByteArrayOutputStream(), true, "UTF-8");
		phone.boot();
		return phone;
	}

	/** For tests: carries out the commands as typed at the phone; returns all it printed after them. */
	public String run(String... lines) throws Exception {
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		out = new PrintStream(printed, true, "UTF-8");
		for (String line : lines) {
			out.println("> " + line);
			step(line);
		}
		return printed.toString("UTF-8");
	}

	/** For tests: the activity the user sees. */
	public Activity activity() {
		return current();
	}

	void command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String arg = w.length > 1 ? line.substring(w[0].length()).trim() : null;
		switch (w[0]) {
		case "screen":
			break;
		case "tap":
			tap(find(need(arg)));
			break;
		case "type":
			((TextView) find(need(w.length > 1 ? w[1] : null))).setText(w.length > 2 ? w[2] : "");
			break;
		case "item":
			item(find(need(w.length > 1 ? w[1] : null)), number(w.length > 2 ? w[2] : null));
			break;
		case "hold":
			hold(find(need(w.length > 1 ? w[1] : null)), number(w.length > 2 ? w[2] : null));
			break;
		case "back":
			back();
			break;
		case "wait":
			run(arg == null ? 1000 : 1000L * number(arg));
			break;
		case "pick":
			pick(new File(need(arg)));
			break;
		case "open":
			open(need(arg).split("\\s+"));
			break;
		case "notify":
			Intent push = new Intent(PushMessageReceiver.ACTION_CLICK).setPackage(PKG);
			app.sendBroadcast(push.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, need(arg)));
			break;
		default:
			throw new No("commands: screen | tap <id|text> | type <id> <text> | item <id> <n> | hold <id> <n> | back | wait [s]"
					+ " | pick <file> | open <class> [k=v ...] | notify <json> | quit");
		}
	}

	/** A command the phone cannot carry out (no such view, nothing pending...). */
	static class No extends RuntimeException {
		No(String message) {
			super(message);
		}
	}

	static String need(String arg) {
		if (arg == null || arg.isEmpty())
			throw new No("argument missing");
		return arg;
	}

	static int number(String arg) {
		try {
			return Integer.parseInt(need(arg).trim());
		} catch (NumberFormatException e) {
			throw new No("not a number: " + arg);
		}
	}

	// ---- time: the main looper's clock, background threads, the host's part after each step

	/** Lets about ms of time pass, real and on the main looper's clock. */
	void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms && !stack.isEmpty(); t += 50) {
			Thread.sleep(50);
			step(50);
		}
	}

	/** Lets what a command set going finish: main-looper work and in-flight AsyncTasks (requests). */
	void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end && !stack.isEmpty();) {
			step(10);
			if (busy()) {
				quiet = 0;
			} else {
				quiet++;
			}
			Thread.sleep(10); // quiet for a while of real time too: a thread handed a task may not have started it yet
		}
	}

	boolean busy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || serialBusy() || picturesBusy() || !looper.isIdle();
	}

	/** Pictures the app's image loader is still fetching or decoding. */
	static boolean picturesBusy() {
		Object engine = get(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), "engine");
		if (engine != null)
			for (String f : new String[] {"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
				Object e = get(engine, f);
				if (e instanceof ThreadPoolExecutor && (((ThreadPoolExecutor) e).getActiveCount() > 0 || !((ThreadPoolExecutor) e).getQueue().isEmpty()))
					return true;
			}
		return false;
	}

	/** A task of AsyncTask's serial executor (execute()) in flight: counted from hand-off, before a pool thread takes it. */
	static boolean serialBusy() {
		synchronized (AsyncTask.SERIAL_EXECUTOR) {
			return get(AsyncTask.SERIAL_EXECUTOR, "mActive") != null || !((java.util.Collection<?>) get(AsyncTask.SERIAL_EXECUTOR, "mTasks")).isEmpty();
		}
	}

	void step(long ms) {
		try {
			looper.idleFor(Duration.ofMillis(ms));
		} catch (Throwable e) {
			news.add("crash (main thread): " + e);
			e.printStackTrace();
		}
		host();
	}

	/** Starts what the app started, reaps what it finished, notes toasts. */
	void host() {
		for (int round = 0; round < 20; round++) {
			toasts();
			List<ShadowActivity.IntentForResult> started = started();
			for (ShadowActivity.IntentForResult f : started)
				launch(f.intent, f.requestCode >= 0 ? current() : null, f.requestCode);
			if (!reap() && started.isEmpty())
				return;
		}
	}

	@SuppressWarnings("unchecked")
	List<ShadowActivity.IntentForResult> started() {
		ShadowInstrumentation si = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		List<ShadowActivity.IntentForResult> all = (List<ShadowActivity.IntentForResult>) get(si, "startedActivitiesForResults");
		List<ShadowActivity.IntentForResult> copy;
		synchronized (all) {
			copy = new ArrayList<>(all);
			all.clear();
		}
		((List<Intent>) get(si, "startedActivities")).clear();
		return copy;
	}

	// ---- the activity stack

	Rec top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The activity the user sees: the top one, or the current tab's activity inside it. */
	Activity current() {
		Rec t = top();
		if (t == null)
			return null;
		if (t.a instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) t.a).getLocalActivityManager().getCurrentActivity();
			if (child != null)
				return child;
		}
		return t.a;
	}

	void launch(Intent intent, Activity caller, int req) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri != null && PKG.equals(ri.activityInfo.packageName))
				intent.setComponent(cn = new ComponentName(PKG, ri.activityInfo.name));
		}
		if (cn == null || !PKG.equals(cn.getPackageName())) {
			outside(intent, caller, req);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			news.add("no such activity: " + cn.getClassName());
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).a.getClass() == cls) {
					for (int j = stack.size() - 1; j >= i; j--)
						stack.get(j).a.finish();
					reap();
					break;
				}
			}
		}
		Rec t = top();
		if (t != null && t.resumed) {
			t.c.pause();
			t.resumed = false;
		}
		Rec r = new Rec();
		r.caller = caller;
		r.req = req;
		try {
			r.c = Robolectric.buildActivity(cls, intent);
			r.a = r.c.get();
			r.c.setup();
			r.resumed = true;
			stack.add(r);
		} catch (Throwable e) {
			news.add("crash (starting " + cls.getSimpleName() + "): " + e);
			e.printStackTrace();
			resumeTop();
			return;
		}
		if (t != null && !t.stopped) {
			t.c.stop();
			t.stopped = true;
		}
	}

	/** Removes finished activities: pause, result to the caller, resume the one below, destroy. */
	boolean reap() {
		boolean any = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Rec r = stack.get(i);
			if (!r.a.isFinishing())
				continue;
			any = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			try {
				if (r.resumed)
					r.c.pause();
				if (r.req >= 0 && r.caller != null)
					result(r.caller, r.req, shadowOf(r.a).getResultCode(), shadowOf(r.a).getResultIntent());
				if (wasTop)
					resumeTop();
				if (!r.stopped)
					r.c.stop();
				r.c.destroy();
			} catch (Throwable e) {
				news.add("crash (closing " + r.a.getClass().getSimpleName() + "): " + e);
				e.printStackTrace();
			}
			i = Math.min(i, stack.size());
		}
		return any;
	}

	void resumeTop() {
		Rec t = top();
		if (t == null || t.resumed || t.a.isFinishing() || pending != null)
			return;
		if (t.stopped)
			t.c.restart();
		t.c.resume();
		t.resumed = true;
		t.stopped = false;
	}

	void result(Activity caller, int req, int code, Intent data) {
		try {
			Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(caller, req, code, data);
		} catch (Throwable e) {
			news.add("crash (result to " + caller.getClass().getSimpleName() + "): " + e);
			e.printStackTrace();
		}
	}

	void open(String[] w) {
		String cls = w[0].startsWith(PKG + ".") ? w[0] : PKG + "." + w[0];
		Intent intent = new Intent().setClassName(PKG, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (int i = 1; i < w.length; i++) {
			int eq = w[i].indexOf('=');
			if (eq < 1)
				throw new No("extras go as key=value: " + w[i]);
			intent.putExtra(w[i].substring(0, eq), w[i].substring(eq + 1));
		}
		launch(intent, null, -1);
	}

	// ---- outside the app: calls, camera, gallery, crop, web links

	/**
	 * The media scanner: the framework hands a camera request's file output to it before the camera
	 * starts; answering with the same file keeps the path, where the camera (pick) writes the picture.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, path == null ? null : Uri.fromFile(new File(path)));
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * From query to update every method here gives null or 0 and stores nothing, whereas the
		 * platform's media provider returns rows, a MIME type, the new row's Uri and counts of
		 * changed rows; only call does any work in this provider.
		 */
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static boolean image(Intent i) {
		String a = String.valueOf(i.getAction());
		return a.equals(Intent.ACTION_PICK) || a.equals(Intent.ACTION_GET_CONTENT) || a.equals(MediaStore.ACTION_IMAGE_CAPTURE)
				|| a.equals("com.android.camera.action.CROP");
	}

	void outside(Intent intent, Activity caller, int req) {
		if (req >= 0 && caller != null && image(intent)) {
			pending = intent;
			pendingCaller = caller;
			pendingReq = req;
			Rec t = top();
			if (t.resumed) {
				t.c.pause();
				t.resumed = false;
			}
		} else {
			news.add("outside: " + describe(intent));
		}
	}

	static String describe(Intent i) {
		StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getData() != null)
			s.append(' ').append(i.getData());
		if (i.getType() != null)
			s.append(" type=").append(i.getType());
		if (i.getExtras() != null)
			for (String k : i.getExtras().keySet())
				s.append(' ').append(k).append('=').append(i.getExtras().get(k));
		return s.toString();
	}

	void pick(File f) throws Exception {
		if (pending == null)
			throw new No("nothing asks for a picture");
		if (!f.isFile())
			throw new No("no such file: " + f);
		Intent data = new Intent();
		String a = pending.getAction();
		Uri output = pending.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			File to = new File(output.getPath());
			to.getParentFile().mkdirs();
			Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else if (a.equals(MediaStore.ACTION_IMAGE_CAPTURE) || a.equals("com.android.camera.action.CROP")) {
			data.putExtra("data", BitmapFactory.decodeFile(f.getPath()));
		} else {
			data.setData(Uri.fromFile(f.getAbsoluteFile()));
		}
		answer(Activity.RESULT_OK, data);
	}

	void answer(int code, Intent data) {
		Activity caller = pendingCaller;
		pending = null;
		pendingCaller = null;
		result(caller, pendingReq, code, data);
		resumeTop();
	}

	// ---- input

	void back() {
		if (pending != null) {
			answer(Activity.RESULT_CANCELED, null);
			return;
		}
		List<Dialog> ds = dialogs();
		if (!ds.isEmpty()) {
			ds.get(ds.size() - 1).onBackPressed();
			return;
		}
		Activity a = top().a;
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A touch goes to the view, or up to the nearest clickable ancestor; a disabled one swallows it. */
	static void tap(View v) {
		View t = v;
		while (!t.isClickable() && touchListener(t) == null && t.getParent() instanceof View)
			t = (View) t.getParent();
		if (touchListener(t) != null && t.isEnabled()) {
			touch(t, v); // a view that listens to touches itself (calendar days, hour cells) gets the finger
			return;
		}
		if (!t.isClickable() || !t.isEnabled())
			throw new No("not clickable here: the tap does nothing");
		t.performClick();
	}

	static View.OnTouchListener touchListener(View v) {
		Object info = get(v, "mListenerInfo");
		return info == null ? null : (View.OnTouchListener) get(info, "mOnTouchListener");
	}

	/** A finger down and up on the centre of view target, as the view at (it or an ancestor) receives it. */
	static void touch(View at, View target) {
		int[] a = new int[2], t = new int[2];
		at.getLocationInWindow(a);
		target.getLocationInWindow(t);
		touchAt(at, t[0] - a[0] + target.getWidth() / 2f, t[1] - a[1] + target.getHeight() / 2f);
	}

	static void touchAt(View at, float x, float y) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			at.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void item(View v, int n) throws Exception {
		if (v instanceof NumberPicker) {
			NumberPicker p = (NumberPicker) v;
			if (n < 0 || n > p.getMaxValue() - p.getMinValue())
				throw new No("no value " + n + " (" + (p.getMaxValue() - p.getMinValue() + 1) + " values)");
			Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
			m.setAccessible(true);
			m.invoke(p, p.getMinValue() + n, true);
		} else if (v instanceof RatingBar) {
			RatingBar r = (RatingBar) v;
			if (n < 0 || n > r.getNumStars())
				throw new No("no " + n + " stars (" + r.getNumStars() + ")");
			int w = r.getWidth() - r.getPaddingLeft() - r.getPaddingRight();
			touchAt(r, r.getPaddingLeft() + w * (n - 0.5f) / r.getNumStars(), r.getHeight() / 2f);
		} else if (v instanceof AbsSpinner) {
			((AbsSpinner) v).setSelection(n);
		} else if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			av.performItemClick(row(av, n), n, av.getAdapter().getItemId(n));
		} else if (pager(v) == null) {
			if (!(v instanceof ViewGroup))
				throw new No("not a list, pager or picker");
			if (n < 0 || n >= ((ViewGroup) v).getChildCount())
				throw new No("no cell " + n);
			tap(((ViewGroup) v).getChildAt(n)); // a row of cells, e.g. hours
		} else {
			ViewPager vp = pager(v);
			vp.setCurrentItem(n, false);
			looper.idle();
			View page = page(vp, n);
			if (page == null)
				throw new No("no page " + n);
			page.performClick();
		}
	}

	/** A long press on row n of a list. */
	static void hold(View v, int n) {
		if (!(v instanceof AdapterView))
			throw new No("not a list");
		AdapterView<?> av = (AdapterView<?>) v;
		View row = row(av, n);
		if (av.getOnItemLongClickListener() == null)
			throw new No("a long press does nothing here");
		av.getOnItemLongClickListener().onItemLongClick(av, row, n, av.getAdapter().getItemId(n));
	}

	/** Row n of a list: its view on screen, or one made for it. */
	static View row(AdapterView<?> av, int n) {
		Adapter ad = av.getAdapter();
		if (n < 0 || n >= ad.getCount())
			throw new No("no row " + n + " (" + ad.getCount() + " rows)");
		int i = n - av.getFirstVisiblePosition();
		return i >= 0 && i < av.getChildCount() ? av.getChildAt(i) : ad.getView(n, null, av);
	}

	static ViewPager pager(View v) {
		if (v instanceof ViewPager)
			return (ViewPager) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) v).getChildAt(i));
				if (p != null)
					return p;
			}
		return null;
	}

	static View page(ViewPager vp, int n) {
		PagerAdapter ad = vp.getAdapter();
		for (Object info : (List<?>) get(vp, "mItems"))
			if ((Integer) get(info, "position") == n)
				for (int i = 0; i < vp.getChildCount(); i++)
					if (ad.isViewFromObject(vp.getChildAt(i), get(info, "object")))
						return vp.getChildAt(i);
		return null;
	}

	/** The first visible view with that id name (dialogs first); failing that, with that text; "name:k" is the k-th of them (ids repeat in rows). */
	View find(String name) {
		View v = find(name, 0);
		int colon = name.lastIndexOf(':');
		if (v == null && colon > 0 && name.substring(colon + 1).matches("\\d+"))
			v = find(name.substring(0, colon), Integer.parseInt(name.substring(colon + 1)));
		if (v == null)
			throw new No("no visible view " + name);
		return v;
	}

	View find(String name, int k) {
		for (boolean byText : new boolean[] {false, true}) {
			List<View> found = new ArrayList<>();
			for (View root : roots())
				find(root, name, byText, found);
			if (found.size() > k)
				return found.get(k);
		}
		return null;
	}

	void find(View v, String name, boolean byText, List<View> found) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (byText ? v instanceof TextView && ((TextView) v).getText().toString().trim().equals(name)
				: name.equals(idName(v)) && v.getId() != android.R.id.content) // the window's frame is no view of the app
			found.add(v);
		for (View c : children(v))
			find(c, name, byText, found);
	}

	/** What shows inside a view: no rows of lists (listed apart), only the current page of a pager. */
	static List<View> children(View v) {
		List<View> r = new ArrayList<>();
		if (v instanceof ViewPager && page((ViewPager) v, ((ViewPager) v).getCurrentItem()) != null)
			r.add(page((ViewPager) v, ((ViewPager) v).getCurrentItem()));
		else if (v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof NumberPicker))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				r.add(((ViewGroup) v).getChildAt(i));
		return r;
	}

	List<View> roots() {
		List<View> r = new ArrayList<>();
		List<Dialog> ds = dialogs();
		for (int i = ds.size() - 1; i >= 0; i--)
			r.add(ds.get(i).getWindow().getDecorView());
		if (top() != null)
			r.add(top().a.getWindow().getDecorView());
		return r;
	}

	/** Dialogs showing over the top activity (or its tabs), oldest first. */
	List<Dialog> dialogs() {
		List<Dialog> r = new ArrayList<>();
		Rec t = top();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Activity o = owner(d.getContext());
			if (d.isShowing() && t != null && (o == null || o == t.a || o.getParent() == t.a))
				r.add(d);
		}
		return r;
	}

	static Activity owner(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	// ---- output

	@SuppressWarnings("unchecked")
	void toasts() {
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toastsSeen < shown.size(); toastsSeen++)
			news.add("toast: " + get(Shadow.extract(shown.get(toastsSeen)), "text"));
		for (String sms : com.telvora.yd.server.Server.takeSms())
			news.add("sms to " + sms);
		try {
			Object wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
			for (View v : new ArrayList<>((List<View>) get(wmg, "mViews"))) {
				View t = v.findViewById(com.telvora.yd.R.id.toast);
				if (t instanceof TextView && seenToasts.add(v))
					news.add("toast: " + ((TextView) t).getText());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	void screen() {
		Rec t = top();
		if (t == null)
			return;
		String head = "== " + name(t.a);
		if (t.a instanceof TabActivity)
			head += "   tab " + ((TabActivity) t.a).getTabHost().getCurrentTabTag() + ": " + name(current());
		out.println(head);
		dump(t.a.getWindow().getDecorView(), "  ");
		for (Dialog d : dialogs()) {
			out.println("-- dialog" + (d instanceof ProgressDialog ? " (progress)" : ""));
			dump(d.getWindow().getDecorView(), "  ");
		}
		if (pending != null)
			out.println("outside, waiting (pick <file> | back): " + describe(pending));
		for (String s : news)
			out.println(s);
		news.clear();
	}

	static String name(Activity a) {
		return a == null ? "-" : a.getClass().getName().replace(PKG + ".", "");
	}

	String idName(View v) {
		if (v.getId() <= 0xffffff) // no id (-1), or not a resource id
			return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	void dump(View v, String ind) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String id = idName(v);
		boolean appId = id != null && PKG.equals(v.getResources().getResourcePackageName(v.getId()));
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		StringBuilder s = new StringBuilder();
		if (text != null && text.length() > 0)
			s.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
		if (v instanceof EditText && (text == null || text.length() == 0) && ((EditText) v).getHint() != null)
			s.append(" hint \"").append(((EditText) v).getHint()).append('"');
		if (v instanceof CompoundButton)
			s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
		if (!v.isEnabled())
			s.append(" (disabled)");
		if (v instanceof NumberPicker) {
			NumberPicker p = (NumberPicker) v;
			String[] dv = p.getDisplayedValues();
			s.append(" value ").append(p.getValue() - p.getMinValue()).append(": ")
					.append(dv != null ? dv[p.getValue() - p.getMinValue()] : String.valueOf(p.getValue()));
		}
		if (v instanceof RatingBar)
			s.append(" rating ").append(((RatingBar) v).getRating());
		if (v instanceof WebView)
			s.append(" url ").append(((WebView) v).getUrl());
		if (appId && v instanceof android.widget.ImageView
				&& ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
			android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
			int px = b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			if (b != null) // size, and the colour at its centre (none where it is see-through)
				s.append(" picture " + b.getWidth() + "x" + b.getHeight() + ((px >>> 24) == 0 ? "" : String.format(" #%06x", px & 0xffffff)));
		}
		ViewPager vp = v instanceof ViewPager ? (ViewPager) v : null;
		if (vp != null && vp.getAdapter() != null)
			s.append(" page ").append(vp.getCurrentItem()).append(" of ").append(vp.getAdapter().getCount());
		boolean list = v instanceof AdapterView;
		if (appId || s.length() > 0 || list)
			out.println(ind + (id == null ? "-" : id) + "  " + v.getClass().getSimpleName() + s);
		if (list)
			rows((AdapterView<?>) v, ind + "    ");
		for (View c : children(v))
			dump(c, ind);
	}

	void rows(AdapterView<?> av, String ind) {
		Adapter ad = av.getAdapter();
		int n = ad == null ? 0 : ad.getCount();
		for (int i = 0; i < Math.min(n, ROWS); i++) {
			List<String> texts = new ArrayList<>();
			try {
				texts(ad.getView(i, null, av), texts);
			} catch (Throwable e) {
				texts.add("?" + e);
			}
			out.println(ind + "[" + i + "] " + String.join(" | ", texts));
		}
		if (n > ROWS)
			out.println(ind + "... " + n + " rows");
	}

	static void texts(View v, List<String> to) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			to.add(((TextView) v).getText().toString().replace("\n", "\\n"));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), to);
	}

	static Object get(Object o, String field) {
		try {
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(field);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			throw new NoSuchFieldException(field);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
