/*
 * Exercises the feedback page opened from the hub: sending a typed message, the Backend stub
 * storing it, the list of this device's messages with replies, and the detail page of one message.
 * Messages are tied to the device by Utils.getMyUUID, which Backend.answer uses to attach a reply.
 * One test steps the main looper one task at a time, to show that the list's adapter changes only
 * on the UI thread. Another test covers both failure paths with the backend down.
 */
package com.example.hisenses;

import static com.example.hisenses.NewsTest.hubChild;
import static com.example.hisenses.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import backend.Backend;

import com.example.tools.Utils;
import com.hisense.bybus.R;

/** Feedback (hub "bj" 9): send, see my messages and the replies, open one. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void setUp() {
		AppRun.setUp();
	}

	/**
	 * Returns the latest alert dialog's message, or null while none has been shown, so polling on
	 * it can start before any dialog exists.
	 */
	private static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * Types into the content field and presses send, leaving any check of the text to the page
	 * itself.
	 */
	private static void send(Activity d09, String text) {
		((EditText) d09.findViewById(R.id.suggest_editText2)).setText(text);
		d09.findViewById(R.id.suggest_imageButton1).performClick();
	}

	@Test
	public void sendThenSeeTheReply() {
		// With no messages yet for this device, the page shows the no-data toast on opening, and
		// its topbar is hidden inside the hub.
		D09_SuggestActivity d09 = hubChild("意见反馈");
		String me = Utils.getMyUUID(d09);
		assertTrue(AppRun.until(() -> ShadowToast.showedToast("无数据"), 10));
		assertEquals(View.GONE, d09.findViewById(R.id.topbar).getVisibility());
		Spinner type = (Spinner) d09.findViewById(R.id.spinner1);
		// The type spinner starts on the suggestion entry; selecting position 0 switches to the
		// complaint type, which is stored as pType below.
		assertEquals("建议\n", AppRun.texts(type.getAdapter().getView(type.getSelectedItemPosition(), null, type)));
		// Three spaces count as empty, so the page refuses to send and only toasts.
		send(d09, "   ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type.setSelection(0);
		// The text holds a space and '&', which must reach the backend unchanged.
		send(d09, "车内太热 请开空调&谢谢");
		assertTrue(AppRun.until(() -> "发送成功!".equals(dialog()), 10));
		assertEquals("", text(d09, R.id.suggest_editText2));
		// The newest stored record is the last in Backend.feedback().
		Map<String, String> stored = Backend.feedback().get(Backend.feedback().size() - 1);
		assertEquals(me, stored.get("UniqueCode"));
		assertEquals("车内太热 请开空调&谢谢", stored.get("Content"));
		assertEquals("投诉", stored.get("pType"));
		ListView list = (ListView) d09.findViewById(R.id.listview);
		assertTrue(AppRun.until(() -> AppRun.texts(AppRun.shownRow(list, 1)).contains("1.\n留言内容:车内太热 请开空调&谢谢\n留言回复:"), 10));

		// A reply added on the backend shows once the page is opened again. The detail page puts a
		// space after each label's colon, and its reply time starts with "20".
		Backend.answer(me, "已通知车队开空调");
		D09_SuggestActivity again = hubChild("意见反馈");
		ListView list2 = (ListView) again.findViewById(R.id.listview);
		assertTrue(AppRun.until(() -> AppRun.texts(AppRun.shownRow(list2, 1)).contains("留言回复:已通知车队开空调"), 10));
		AppRun.shownRow(list2, 1).performClick();
		D090_SuggestConActivity one = AppRun.follow(D090_SuggestConActivity.class);
		assertEquals("留言内容: 车内太热 请开空调&谢谢", text(one, R.id.info_con_textView1));
		assertEquals("提交时间: " + stored.get("QueTime"), text(one, R.id.info_con_textView2));
		assertTrue(text(one, R.id.info_con_textView3).startsWith("留言回复: 已通知车队开空调\n反馈时间: 20"));
	}

	@Test
	public void listRefreshedAfterSendingChangesOnTheUiThread() {
		D09_SuggestActivity d09 = hubChild("意见反馈");
		AppRun.idle(1000);
		send(d09, "末班车能否延后");
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs queued main-thread tasks one at a time and sleeps 10 ms whenever the queue is
		// empty. It stops at the success dialog or after 1000 turns, with the list's refetch after
		// sending not yet applied.
		for (int i = 0; i < 1000 && !"发送成功!".equals(dialog()); i++) { // the UI thread's tasks one at a time, up to the answer
			if (main.isIdle()) {
				AppRun.sleep(10);
			} else {
				main.runOneTask();
			}
		}
		ListView list = (ListView) d09.findViewById(R.id.listview);
		ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// No main-thread task runs during the 1.5 s sleep, so the adapter's count must not move.
		// The new list may only be applied by a task on the UI thread.
		int before = shown.getCount();
		AppRun.sleep(1500); // the list is fetched again while the UI thread is busy elsewhere
		assertEquals(before, shown.getCount());
		// AppRun.until then lets the queued task run, and the sent message appears.
		assertTrue(AppRun.until(() -> AppRun.texts(list).contains("留言内容:末班车能否延后"), 10));
	}

	@Test
	public void failedAnswers() {
		// The backend is down before the page opens, so the first list load toasts a network
		// error.
		Backend.down(true);
		D09_SuggestActivity d09 = hubChild("意见反馈");
		assertTrue(AppRun.until(() -> ShadowToast.showedToast("网络异常"), 15));
		int before = Backend.feedback().size();
		// Sending then shows the failure dialog, keeps the typed text, and adds no record.
		send(d09, "站牌看不清");
		assertTrue(AppRun.until(() -> "发送失败!".equals(dialog()), 15));
		assertEquals("站牌看不清", text(d09, R.id.suggest_editText2));
		assertEquals(before, Backend.feedback().size());
	}
}
