/*
 * Calls the map SDK's offline-data classes directly, against a DownloadDB built anew for each test
 * and a local HttpServer. setUp clears the database singleton, points Constant.APPPATH at the
 * app's files folder and starts the server on a free port; tearDown stops it. The listener records
 * each event as "type,error" in events, which the tests compare. resolve feeds one catalogue reply
 * to JsonDataFactory; addItem stores a package whose URL points at the local server, and task
 * builds a download task from that stored row.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.controller.data.DBDataItem;
import com.ellaza.controller.data.DBDataItemAttr;
import com.ellaza.controller.data.DBDataName;
import com.ellaza.controller.dataDB.DownloadDB;
import com.ellaza.controller.task.Async;
import com.ellaza.controller.task.ConnectedReceiver;
import com.ellaza.controller.task.JsonDataAsync;
import com.ellaza.controller.utils.Constant;
import com.ellaza.controller.utils.JsonDataFactory;
import com.ellaza.controller.utils.Tools;
import com.ellaza.offlinednload.OfflineDataListener;
import com.sun.net.httpserver.HttpServer;

/** The map SDK's offline data (unreached by the app's jobs), called directly: its database, the catalogue import, the download tasks. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {

	/**
	 * Shared with the listener; resolve clears it, but the download test lets events pile up
	 * across several tasks.
	 */
	private final List<String> events = new ArrayList<String>();
	private final OfflineDataListener listener = new OfflineDataListener() {
		public void onOfflineDataEvent(int type, int error, Object data) {
			events.add(type + "," + error);
		}
	};
	private DownloadDB db;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// the database singleton outlives a test's application: start each test on its own
		Field f = DownloadDB.class.getDeclaredField("mDBInstance");
		f.setAccessible(true);
		// Nulling the static field makes getInstance below open a database for this test's
		// application.
		f.set(null, null);
		db = DownloadDB.getInstance(AppRun.app());
		// Downloaded packages and unzipped files go under the app's files folder.
		Constant.APPPATH = AppRun.app().getFilesDir() + "/";
		// a package (*.zip) answers 10 bytes; anything else answers an error status
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "0123456789".getBytes();
			// The body is always the same 10 bytes, even with the error status.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith(".zip") ? 200 : 500, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static String item(String dataid, String... files) {
		// The same list fills files, md5s and mapbarVersions, giving each array one entry per
		// file, for example ["a.dat","b.dat"].
		String list = "\"" + String.join("\",\"", files) + "\"";
		return "{\"dir\":\".\",\"version\":1,\"url\":\"http://h/" + dataid + ".zip\",\"size\":9,\"zip_size\":9,"
				+ "\"unzip\":true,\"dataid\":\"" + dataid + "\",\"dataDescription\":\"d\",\"files\":[" + list
				+ "],\"md5s\":[" + list + "],\"mapbarVersions\":[" + list + "]}";
	}

	/** Hands a catalogue reply to the import, as its worker thread does, and lets the events arrive. */
	private void resolve(String json) throws Exception {
		shadowOf(ConnectedReceiver.getInstance(AppRun.app()).getConnectivityManager()).setActiveNetworkInfo(null);
		JsonDataFactory.initJsonData(AppRun.app(), listener);
		// Cleared after initJsonData so only the events of this reply are kept.
		events.clear();
		JsonDataFactory.mainJsonDataResolve(new JSONObject(json), AppRun.app());
		// Lets the events posted to the main looper reach the listener.
		AppRun.idle(100);
	}

	@Test
	public void namesKeepTheirTypeAndQueriesWorkAfterClose() {
		DBDataName name = new DBDataName();
		name.setId("n1");
		name.setData_name("增强版电子眼");
		name.setType(3);
		db.addDataName(name);
		assertEquals(3, db.queryDataNames()[0].getType());
		// After close, these queries return null and an empty array rather than throwing.
		db.close();
		assertNull(db.queryDBDataItemByDataId("x"));
		assertEquals(0, db.queryOfflineRecordInfosByRIid("x").length);
	}

	@Test
	public void catalogueImportAndUpdateKeepEveryItemAndFile() throws Exception {
		String json = "{\"data\":[{\"name\":\"基础数据\",\"data\":[" + item("b1", "a.dat", "b.dat") + "," + item("b2", "c.dat") + "]}]}";
		resolve("{\"_code\":\"200\",\"_json\":" + JSONObject.quote(json) + ",\"_json_data_version\":1,\"_json_ut\":\"u1\",\"_other_json\":\"ok\"}");
		// Two items under the group, and b1 keeps both of its files, with one "0,0" event.
		assertEquals(2, db.queryDataItemByDNId(Tools.trans("基础数据")).length);
		assertEquals(2, db.queryDataItemAttrByDataId("b1").length);
		assertEquals("[0,0]", events.toString());
		// The update keeps the attributes in file order, with e.dat replacing b.dat in second
		// place.
		JsonDataFactory.updateBaseAndProvinceDataBean(json.replace("b.dat", "e.dat"), "b1", true);
		assertEquals("a.dat", db.queryDataItemAttrByDataId("b1")[0].getFile());
		assertEquals("e.dat", db.queryDataItemAttrByDataId("b1")[1].getFile());
	}

	@Test
	public void catalogueThatFailsToImportIsReportedAndAskedForAgain() throws Exception {
		// The second group has no data array, so the import fails: no json_ut is stored and a
		// "-1,5" event is sent.
		String json = "{\"data\":[{\"name\":\"基础数据\",\"data\":[" + item("b1", "a.dat") + "]},{\"name\":\"甘肃省\"}]}";
		resolve("{\"_code\":\"200\",\"_json\":" + JSONObject.quote(json) + ",\"_json_data_version\":1,\"_json_ut\":\"u1\",\"_other_json\":\"ok\"}");
		assertNull(db.queryRoot().getJson_ut());
		assertEquals("[-1,5]", events.toString());
		// A reply holding only _code sends no further event.
		resolve("{\"_code\":\"200\"}");
		assertEquals("[-1,5]", events.toString());
	}

	/** A download task for the package stored under dataid, set up as OfflineDataManager.start does. */
	private Async task(String dataid) {
		Async task = new Async();
		task.setContext(AppRun.app());
		task.setItem(db.queryDBDataItemByDataId(dataid));
		task.setListener(listener);
		return task;
	}

	private void addItem(String dataid, long zipSize, int unzip) {
		DBDataItem item = new DBDataItem();
		item.setId(dataid);
		item.setDataid(dataid);
		item.setDir(".");
		item.setUrl(url("/" + dataid + ".zip"));
		item.setZip_size(zipSize);
		item.setUnzip(unzip);
		db.addDataItem(item);
	}

	@Test
	public void downloadTasksEndOrFailAsTheStreamDoes() throws Exception {
		// The stored zip_size is 20 while the server sends 10, which ends in a "10,5" event and
		// status 3.
		addItem("p1", 20, 1);// the server sends 10
		task("p1").remove();
		task("p1").execute(url("/p1.zip"));
		assertTrue(AppRun.until(() -> events.contains("10,5"), 5));
		assertEquals(3, db.queryDBDataItemByDataId("p1").getDown_status());

		addItem("p2", 10, 0);// 10 bytes, but no zip: it fails validation, and so does a second try
		task("p2").execute(url("/p2.zip"));
		assertTrue(AppRun.until(() -> events.contains("10,3"), 5));
		task("p2").execute(url("/p2.zip"));
		// Each try sends its own "10,3"; differing first and last indexes show a second one
		// arrived.
		assertTrue(AppRun.until(() -> events.indexOf("10,3") != events.lastIndexOf("10,3"), 5));
		assertEquals(3, db.queryDBDataItemByDataId("p2").getDown_status());
	}

	@Test
	public void unzipWritesAFileNamedWithoutAFolder() throws Exception {
		File zip = new File(Constant.APPPATH, "p2.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("a.dat"));
			out.write("hello".getBytes());
		}
		DBDataItemAttr attr = new DBDataItemAttr();
		attr.setFile("a.dat");
		attr.setMd5("5d41402abc4b2a76b9719d911017c592");
		// The entry has no folder in its name, and the 5 written bytes show it was extracted as
		// a.dat.
		assertTrue(Tools.upZipFile(zip, Constant.APPPATH, new DBDataItem(), new DBDataItemAttr[] { attr }));
		assertEquals(5, new File(Constant.APPPATH, "a.dat").length());
	}

	@Test
	public void catalogueErrorReplyIsNotHandedOnAsData() {
		final List<Message> got = new ArrayList<Message>();
		new JsonDataAsync(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the original is recycled after
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		}, 1).execute(url("/getJsonData"));
		assertTrue(AppRun.until(() -> !got.isEmpty(), 5));
		assertTrue(got.get(0).arg1 != 0);
		assertNull(got.get(0).obj);
	}
}
