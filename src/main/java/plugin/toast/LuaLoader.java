/*
 * Registers a Lua library with one function, show, which displays an Android toast from a Corona
 * app. The library is registered under the name Lua passes in. show reads the message text and an
 * optional options table, which luaTableToMap converts into a Java map. It works out duration,
 * gravity and offsets from that map, converts the offsets from dp to pixels, and posts the toast
 * to the UI thread. The runtime listener callbacks do nothing.
 */
package plugin.toast;

import android.view.Gravity;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	public LuaLoader() {
		CoronaEnvironment.addRuntimeListener(this);
	}

	@Override
	public int invoke(LuaState L) {
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
			new ShowWrapper()
		};
		// The library name comes from stack index 1, which Lua supplies when the plugin is
		// required.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);
		
		// Returning 1 hands one stack value back to the Lua caller.
		return 1;
	}

	@Override public void onLoaded(CoronaRuntime runtime) {}
	@Override public void onStarted(CoronaRuntime runtime) {}
	@Override public void onSuspended(CoronaRuntime runtime) {}
	@Override public void onResumed(CoronaRuntime runtime) {}
	@Override public void onExiting(CoronaRuntime runtime) {}

	private class ShowWrapper implements NamedJavaFunction
	{
		@Override
		public String getName() {return "show";}

		@Override
		public int invoke(LuaState L) {return show(L);}
	}

	public int show(LuaState L)
	{		
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null)
		{
			String text = "";
			
			if (L.isString(1))
				text = L.checkString(1);
			
			// The defaults are a short toast at bottom centre with 64 dp offsets, though the
			// bottom-centre x offset is later forced to 0.
			String gravity = "BottomCenter";
			int duration = Toast.LENGTH_SHORT;
			int gravityValue = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			
			int offsetX = 64;
			int offsetY = 64;
			
			if (L.isTable(2))
			{
				Map<String, Object> args = luaTableToMap(L, 2);
				if (!args.isEmpty())
				{
					if (args.get("duration") != null)
					{
						String durationString = args.get("duration").toString();
						
						duration = (durationString.equals("long")) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;	
					}
					if (args.get("gravity") != null)
					{
						String gravityString = args.get("gravity").toString();
						
						// Any gravity string outside this list is ignored, so the default position
						// stays.
						if (gravityString.equals("TopLeft") || gravityString.equals("TopRight") || gravityString.equals("TopCenter") || gravityString.equals("BottomLeft") || gravityString.equals("BottomRight") || gravityString.equals("BottomCenter") || gravityString.equals("CenterLeft") || gravityString.equals("CenterRight") || gravityString.equals("Center"))
						{
							gravity = gravityString;
							
							// Corner gravities keep both 64 dp offsets; a gravity centred on one
							// axis zeroes that axis's offset, and "Center" zeroes both.
							if (gravity.equals("TopLeft")) 
							{
								gravityValue = Gravity.LEFT | Gravity.TOP;
							}
							else if (gravity.equals("TopRight")) 
							{
								gravityValue = Gravity.RIGHT | Gravity.TOP;
							}
							else if (gravity.equals("TopCenter")) 
							{
								gravityValue = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
								offsetX = 0;
							}
							else if (gravity.equals("BottomLeft")) 
							{
								gravityValue = Gravity.LEFT | Gravity.BOTTOM;
							}
							else if (gravity.equals("BottomRight")) 
							{
								gravityValue = Gravity.RIGHT | Gravity.BOTTOM;
							}
							else if (gravity.equals("BottomCenter"))
							{
								gravityValue = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
								offsetX = 0;
							}
							else if (gravity.equals("CenterLeft"))
							{
								gravityValue = Gravity.LEFT | Gravity.CENTER_VERTICAL;
								offsetY = 0;
							}						
							else if (gravity.equals("CenterRight")) 
							{
								gravityValue = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
								offsetY = 0;
							}
							else if (gravity.equals("Center"))
							{
								gravityValue = Gravity.CENTER;
								offsetX = 0;
								offsetY = 0;
							}
						}
					}
					
					if (args.get("offset") != null)
					{
						@SuppressWarnings("unchecked")
                        HashMap<String, Object> offset = (HashMap<String, Object>) args.get("offset");	
						if (offset.get("1") != null)
							offsetX = toInt(offset.get("1").toString());
						if(offset.get("2") != null)
							offsetY = toInt(offset.get("2").toString());
					}
				}
			}
			
			// This runs after any user offset, so bottom-centre always drops the x offset; gravity
			// unset with offset {20, 30} gives x 0 and y 30.
			if (gravity.equals("BottomCenter"))
			{
				offsetX = 0;
			}
			
			final String finalMessage = text;
			final int finalDuration = duration;
			final int finalGravity = gravityValue;
			// Offsets are given in dp; convert them to pixels.
			final int finalX = (int)(offsetX * activity.getResources().getDisplayMetrics().density + 0.5);
			final int finalY = (int)(offsetY * activity.getResources().getDisplayMetrics().density + 0.5);
			
			activity.runOnUiThread(	new Runnable() {			
				@Override
				public void run() {
					// The activity is fetched again because it may be gone by the time the
					// runnable runs on the UI thread.
					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
					if (activity != null) {
						Toast toast = Toast.makeText(activity, finalMessage, finalDuration);
						toast.setGravity(finalGravity, finalX, finalY);
						toast.show();
					}
				}
			});					
		}
	
		return 0;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text, so both of those
	 * yield 0.
	 */
	static int toInt(String value)
	{
		int i = 0;
		try {
			i = Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
		}
		
		return i;
	}
	
	private Map<String, Object> luaTableToMap(LuaState L, int tableStackIndex) {
		// Validate.
		L.checkType(tableStackIndex, LuaType.TABLE);

		// Convert the Lua table to a map containing Strings as keys.
		Map<String, Object> nativeMap = new HashMap<String, Object>();
		// Pushing a copy keeps the table at -2 during iteration even when the caller passed a
		// relative index such as -1.
		L.pushValue(tableStackIndex);
		// next pushes a key and its value; pop(1) drops only the value and keeps the key for the
		// following next call, which pops the key when it finishes.
		for (L.pushNil(); L.next(-2); L.pop(1)) {
			// Fetch the next Lua key-value pair.
			// Note: Only string and number keys are supported; other key types are skipped.
			String keyString = null;
			LuaType luaDataType = L.type(-2);
			switch (luaDataType) {
				case STRING:
					keyString = L.toString(-2);
					break;
				case NUMBER:
					// Number keys become decimal strings, for example 1 becomes "1".
					keyString = Integer.toString(L.toInteger(-2));
					break;
			}
			if (keyString == null) {
				// continue still runs the loop's pop(1), so skipping a key leaves the stack
				// balanced.
				continue;
			}

			// Add the Lua value to the map by its type.
			luaDataType = L.type(-1);
			// Values of other types, such as functions, are left out of the map.
			switch (luaDataType) {
				case NUMBER:
					nativeMap.put(keyString, L.toInteger(-1));
					break;
				case STRING:
					nativeMap.put(keyString, L.toString(-1));
					break;
				case BOOLEAN:
					nativeMap.put(keyString, L.toBoolean(-1));
					break;
				case TABLE:
					// The nested call pushes and pops its own copy of the table, so the key and
					// value stay in place for this loop.
					Map<String, Object> result = luaTableToMap(L, -1);
					nativeMap.put(keyString, result);
					break;
			}
		}

		// Pop the table we've been iterating from off the stack.
		L.pop(1);

		// Return the Java map.
		return nativeMap;
	}
}
