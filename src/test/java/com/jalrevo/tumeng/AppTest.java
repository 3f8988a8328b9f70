/*
 * The shared base for the app's Robolectric tests. Runner keeps org.apache.http out of
 * Robolectric's instrumenting class loader, and DirectAssetList fixes how asset folders are
 * listed. The static server is started once and shared by every test class in the JVM until
 * something stops it. Before each test, the card is mounted and then the app is booted, in that
 * order. waitFor drives the main looper until results from background work arrive.
 */
package com.jalrevo.tumeng;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Base of the app's tests: a phone with its SD card mounted, the app booted from the manifest,
 * and the stand-in server running on 127.0.0.1:80 and 443.
 */
@RunWith(AppTest.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS on both ends: the stand-in's HTTPS can't start beside Conscrypt
@Config(shadows = AppTest.DirectAssetList.class)
public abstract class AppTest {
	/** org.apache.http comes whole from the app's httpclient 4.5, not from the few legacy classes in
	 * android-all, whose SSLSocketFactory the 4.5 client can't use for https. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// doNotAcquirePackage leaves those classes to the parent class loader, so the app's
			// own httpclient is used instead of android-all's copy.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http").build();
		}
	}

	/** Robolectric's AssetManager.list also returns the files of sub-folders ("chun/thumb.png");
	 * Android returns only the folder's own entries ("chun"), as MyModeActivity's scan expects. */
	@Implements(AssetManager.class)
	public static class DirectAssetList extends ShadowArscAssetManager14 {
		@Implementation
		protected static String[] nativeList(long ptr, String path) throws IOException {
			// Delegates to the older shadow's native listing to get the raw, recursive entries.
			String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
			// Each entry is cut at its first slash and duplicates are dropped in first-seen order.
			// For example, "chun" and "chun/thumb.png" become just "chun". A null listing is
			// passed through unchanged.
			return all == null ? null
					: Arrays.stream(all).map(n -> n.split("/")[0]).distinct().toArray(String[]::new);
		}
	}

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Reuses a server left running by an earlier class instead of binding the port a second
		// time.
		if (server == null) {
			server = StubServer.start(80);
		}
	}

	/** Mounts the card, then boots the app, whose onCreate must see the card mounted. */
	@Before
	public void mountCardAndBoot() {
		// Must come first, because the next line is what runs the application's onCreate.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With lazy application loading on, this call is what creates the application.
		RuntimeEnvironment.getApplication();
		// The first file decode sets up Robolectric's native graphics; several threads doing it at
		// once can crash the JVM, so one decode happens here first.
		BitmapFactory.decodeFile("src/main/res/drawable/ic_launcher.png");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds expressed in nanoseconds.
		long end = System.nanoTime() + 10_000_000_000L;
		// The condition is checked before the looper runs, so one that already holds returns at
		// once.
		while (!condition.call()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// idle runs the tasks queued on the main looper, which is where results posted from
			// worker threads land. The sleep gives those threads time to post.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
