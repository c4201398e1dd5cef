package com.wellaren.context;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric starts it (it takes this class in place of ApplicationContext). Robolectric gives
 * the app no native library folder, so SoLoader is put in its test mode, where it looks for none.
 */
public class TestApplicationContext extends ApplicationContext {

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
