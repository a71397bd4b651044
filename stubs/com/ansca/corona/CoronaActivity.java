// Plain stand-in for the engine's activity (the engine is not rebuilt): it is the
// current activity of CoronaEnvironment from onCreate until onDestroy.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

public class CoronaActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
	}

	@Override
	protected void onDestroy() {
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}
}
