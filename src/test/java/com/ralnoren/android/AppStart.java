package com.ralnoren.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command (README): launches Main, prints what the screen shows and writes its screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Prints one line per text the screen shows, in Host.texts order, and finally the
		// screenshot's file path.
		Main main = Host.startMain();
		Host.settle();
		for (String text : Host.texts(main))
			System.out.println(text);
		System.out.println("screenshot: " + Host.screenshot(main, "start").getAbsolutePath());
	}
}
