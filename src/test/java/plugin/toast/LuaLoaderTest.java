/*
 * Checks under Robolectric that running toast.show from Lua puts up an Android toast with the
 * expected text, duration, gravity and x/y offsets. Each test starts a CoronaActivity, runs a Lua
 * snippet through the state from ToastExample.load, then reads the latest toast from ShadowToast.
 */
package plugin.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest
{
	/**
	 * The gravity the tests expect when none, or an unknown one, is given.
	 */
	private static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	private ActivityController<CoronaActivity> activity;

	@Before
	public void setUp() {activity = Robolectric.buildActivity(CoronaActivity.class).setup();}

	private static void lua(String code) {
		// Each call uses a fresh LuaState, and the prefix binds the module to a local for the
		// snippet.
		ToastExample.load().globals.load("local toast = require 'plugin.toast' " + code).call();
	}

	private static void assertToast(String text, int duration, int gravity, int x, int y) {
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(duration, toast.getDuration());
		assertEquals(gravity, toast.getGravity());
		assertEquals(x, toast.getXOffset());
		assertEquals(y, toast.getYOffset());
	}

	@Test
	public void load() {
		assertTrue(ToastExample.load().globals.load("return require('plugin.toast').show").call().isfunction());
	}

	@Test
	public void show() {
		lua("toast.show('Saved', {duration = 'long', gravity = 'TopLeft', offset = {10, 20}})");
		assertEquals(1, ShadowToast.shownToastCount());
		assertToast("Saved", Toast.LENGTH_LONG, Gravity.LEFT | Gravity.TOP, 10, 20);
	}

	@Test
	public void defaults() {
		lua("toast.show('Hi')");
		// With no options the y offset is 64; at xhdpi (twice the density) density expects 128.
		assertToast("Hi", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 64);
		lua("toast.show('Hi', {duration = 'forever', gravity = 'Middle'})");
		// Unknown duration and gravity names fall back to short and bottom-centre.
		assertToast("Hi", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 64);
		lua("toast.show({})");
		// A table in place of the text yields an empty string.
		assertToast("", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 64);
	}

	@Test
	public void gravityAndOffset() {
		lua("toast.show('a', {gravity = 'BottomCenter', offset = {30, 40}})");
		// With bottom-centre gravity the x offset is expected as 0 even though 30 was given; with
		// TopCenter it is kept.
		assertToast("a", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 40);
		lua("toast.show('b', {gravity = 'TopCenter', offset = {30, 40}})");
		assertToast("b", Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 30, 40);
		lua("toast.show('c', {gravity = 'CenterLeft', offset = {'x', 12.7}})");
		// A non-numeric x reads as 0, and 12.7 truncates to 12.
		assertToast("c", Toast.LENGTH_SHORT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 12);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void density() {
		lua("toast.show('Hi')");
		assertToast("Hi", Toast.LENGTH_SHORT, BOTTOM_CENTER, 0, 128);
	}

	@Test
	public void noActivity() {
		// Destroying the activity clears the current activity, so show should display nothing.
		activity.destroy();
		lua("toast.show('Hi')");
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
