// Plain stand-in for the engine's environment (the engine is not rebuilt).
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment
{
	static CoronaActivity activity;
	static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();

	public static CoronaActivity getCoronaActivity() {return activity;}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		// Only stored here, unlike the engine, which calls them.
		listeners.add(listener);
	}
}
