/*
 * Calls HttpHelper's token and raw request helpers directly, against the update-check URL of the
 * test backend. A HEAD reply without a Token header must leave getToken() null and must not break
 * later GETs. The body-returning helpers give "" for a body-less HEAD.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.http.client.methods.HttpHead;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;

/** The HTTP helpers that no job calls yet: the token requests and the request runner. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	@After
	public void tearDown() {
		// The token is a static field, so it is reset after each test to keep one test's value out
		// of the next.
		HttpHelper.token = "";
	}

	@Test
	public void repliesWithoutTokenOrBody() {
		String url = LocalUrl.getUpdateAndroidUrl("1.0", 730900);
		HttpHelper.getServerHeadResult(url); // the reply carries no Token header
		assertNull(HttpHelper.getToken());
		assertTrue("later requests still work", HttpHelper.getServerGetResult(url).contains("EditionNum"));
		assertEquals("", HttpHelper.putServerHeadResult(url, new HttpHead(url)));
		assertEquals("", HttpHelper.loginResult(url, new HttpHead(url)));
	}
}
