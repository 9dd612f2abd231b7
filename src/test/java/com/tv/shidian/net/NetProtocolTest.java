/*
 * Drives ApiUtil.doPost against the stub server that StubServerTest provides, and checks what
 * reaches a TVHttpResponseHandler subclass. Answer records the status, text and throwable, then
 * sets a volatile flag that waitUntil polls, because the answer arrives on another thread. host()
 * builds an SDActivity that shows a HostFragment, and fragment() finds that fragment by its
 * class-name tag so a request can be tied to a screen. The tests cover a round trip with a file,
 * three kinds of failure, and cancelling a request when its screen stops.
 */
package com.tv.shidian.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.shidian.SDK.http.RequestParams;
import com.tv.shidian.R;
import com.tv.shidian.StubServerTest;
import com.tv.shidian.framework.BasicFragment;
import com.tv.shidian.framework.SDActivity;
import com.tv.shidian.module.bao.beans.BaoInfo;
import com.tv.shidian.sharedata.UserDataUtils;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;

/** ApiUtil's post, the stand-in and TVHttpResponseHandler, and their failure paths. */
@RunWith(RobolectricTestRunner.class)
public class NetProtocolTest extends StubServerTest {

	/** A plain screen whose requests are tagged with itself. */
	public static class HostFragment extends BasicFragment {
		@Override
		protected BasicFragment getChildFragment() {
			return this;
		}

		@Override
		protected String getUmengName() {
			return null;
		}
	}

	/** Records what reaches the handler. */
	static class Answer extends TVHttpResponseHandler {
		/**
		 * This is volatile so the polling thread sees the callback thread's write. The other
		 * fields are written before it, so they are visible once done reads true.
		 */
		volatile boolean done;
		int status;
		String text;
		/**
		 * err stays null on success, and the tests use this to tell the two callbacks apart.
		 */
		Throwable err;

		@Override
		public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
			status = statusCode;
			text = responseString;
			done = true;
		}

		@Override
		public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			status = statusCode;
			text = responseString;
			err = throwable;
			done = true;
		}
	}

	/** An SDActivity showing a HostFragment. */
	static ActivityController<SDActivity> host() {
		// The "fragment_class_name" extra names the fragment that SDActivity shows. setup() runs
		// create through resume, so the fragment is attached before fragment() looks it up.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SDActivity.class)
				.putExtra("fragment_class_name", HostFragment.class.getName());
		return Robolectric.buildActivity(SDActivity.class, i).setup();
	}

	static HostFragment fragment(ActivityController<SDActivity> c) {
		return (HostFragment) c.get().getSupportFragmentManager().findFragmentByTag(HostFragment.class.getName());
	}

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void postCarriesTheUserBodyAndFilesAndTheAnswerComesDecrypted() throws Exception {
		// Signing a user in puts that uid among the post's default params, and the getMyBao lookup
		// below depends on this.
		new UserDataUtils(ctx).saveUser("u1002", "13800000002", "萨尔图老李", 0, "");
		HostFragment f = fragment(host());
		File img = File.createTempFile("tip", ".png");
		img.deleteOnExit();
		Files.write(img.toPath(), new byte[] { 1, 2, 3, 4 });
		RequestParams files = new RequestParams();
		files.put("myimg1", img);
		Answer a = new Answer();
		// The JSON body and the RequestParams file go out in the same post, to the URL built from
		// the upload resource.
		ApiUtil.doPost(ctx, f, ApiUtil.throughEffectiveHostNet(ctx, R.string.url_bao_upload),
				new JSONObject().put("msg", "往返测试").put("type_id", "2"), files, a);
		waitUntil(() -> a.done);
		assertNull(a.err);
		// a.text has already been decrypted by the handler, so it parses straight as JSON, and
		// result "1" marks that the upload was accepted.
		assertEquals("1", new JSONObject(a.text).getString("result"));

		// The stand-in filed it under the signed-in uid (a default param), with the merged file.
		Answer my = new Answer();
		BaoApi.getInstance(ctx).getMyBao(f, "1", my);
		waitUntil(() -> my.done);
		BaoInfo tip = BaoApi.getInstance(ctx).paserBaoData(my.text).get(0);
		assertEquals("往返测试", tip.getMsg());
		// The image URL points back at the stub server, so reading it byte for byte shows the file
		// part arrived unchanged.
		try (InputStream in = new URL(tip.getImgs().get(0)).openStream()) {
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, in.readAllBytes());
		}
	}

	@Test
	public void plainAnswerServerErrorAndRefusedConnectionGoToOnFailureDecrypt() throws Exception {
		HostFragment f = fragment(host());
		int closed;
		// Binding port 0 picks a free port, and closing the socket at once leaves a port with
		// nothing listening, so a connection to it is refused.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = s.getLocalPort();
		}
		String[] urls = { ApiUtil.throughEffectiveHostNet(ctx, R.string.url_dog_world),
				ApiUtil.throughEffectiveHostNet(ctx, "/no_such_api"), "http://127.0.0.1:" + closed + "/bao_index" };
		// The expected statuses match urls by index: 200 for a plain answer that cannot be
		// decrypted, 404 for an unknown path, and 0 when no HTTP answer exists at all.
		int[] status = { 200, 404, 0 };
		for (int i = 0; i < urls.length; i++) {
			Answer a = new Answer();
			ApiUtil.doPost(ctx, f, urls[i], null, null, a);
			waitUntil(() -> a.done);
			// Each URL is passed as the assert message, so a failure names its case.
			assertNotNull(urls[i], a.err);
			assertEquals(urls[i], status[i], a.status);
		}
	}

	@Test
	public void stoppingTheScreenCancelsItsRequestsWhileOthersTimeOut() throws Exception {
		// The socket is bound with a backlog of 10 but never accepts, so connects succeed yet no
		// reply ever comes, and reads time out.
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + silent.getLocalPort() + "/bao_index";
			ActivityController<SDActivity> c = host();
			Answer mine = new Answer(), other = new Answer();
			long start = System.currentTimeMillis();
			// Both posts use a 1000 ms timeout. mine is tied to the screen's fragment, while other
			// passes null so no screen can cancel it.
			ApiUtil.doPost(ctx, fragment(c), url, null, null, 1000, mine);
			ApiUtil.doPost(ctx, null, url, null, null, 1000, other);
			c.pause().stop();
			waitUntil(() -> other.done);
			// The 5000 ms bound shows that the 1000 ms timeout argument took effect.
			assertTrue(System.currentTimeMillis() - start < 5000);
			assertTrue(String.valueOf(other.err), other.err instanceof SocketTimeoutException);
			// Sleeping and then idling the main looper gives a late callback for mine every chance
			// to be delivered, and none may arrive.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(mine.done);
		}
	}
}
