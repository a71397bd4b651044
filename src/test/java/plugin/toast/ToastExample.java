package plugin.toast;

import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Does the engine's part: opens the activity, loads the plug-in on require and runs a Lua file (-Dscript). */
@RunWith(RobolectricTestRunner.class)
public class ToastExample
{
	/** A Lua state whose require "plugin.toast" creates a LuaLoader and invokes it with the module name. */
	static LuaState load() {
		LuaState L = new LuaState();
		// Through package.preload, require runs the loader at most once per LuaState; later
		// requires reuse package.loaded.
		L.globals.get("package").get("preload").set("plugin.toast", L.toFunction(state -> new LuaLoader().invoke(state)));
		return L;
	}

	@Test
	public void run() {
		// The activity must be set up before the script runs so that CoronaEnvironment has a
		// current activity.
		Robolectric.buildActivity(CoronaActivity.class).setup();
		// The default path is resolved against the working directory.
		load().globals.loadfile(System.getProperty("script", "example/main.lua")).call();
		System.out.println(ShadowToast.shownToastCount() + " toasts shown");
		Toast toast = ShadowToast.getLatestToast();
		// Null when the script showed no toast; then only the count is printed.
		if (toast != null)
			System.out.printf("\"%s\" %s gravity=0x%X x=%d y=%d%n", ShadowToast.getTextOfLatestToast(),
					toast.getDuration() == Toast.LENGTH_LONG ? "long" : "short", toast.getGravity(), toast.getXOffset(), toast.getYOffset());
	}
}
