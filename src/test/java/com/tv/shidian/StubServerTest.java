package com.tv.shidian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tv.shidian.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Base of the tests that talk to the backend stand-in on this machine. */
public abstract class StubServerTest {
	/** A menu title of the home data in stubs/server/data. */
	protected static final String HOME_MENU_TEXT = "赛狗";
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) server = StubServer.start(8765, new File("stubs/server/data"));
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) server.stop();
		server = null;
	}

	/** Runs the main looper until the condition holds, for at most 15 s (answers arrive on other threads). */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
