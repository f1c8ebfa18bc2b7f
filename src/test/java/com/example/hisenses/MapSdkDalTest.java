/*
 * Reaches classes of the map SDK's data layer by reflection: call and create open private methods
 * and constructors by name and exact parameter types. SelectHost must fall back to its default
 * host when the stored index is out of range or no hosts are given. HttpConnection must send a
 * body for a lowercase "post" to the Backend stub. NaviDataManager's dispatcher must still reach
 * the other listeners when one unregisters during its own callback.
 */
package com.example.hisenses;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

import backend.Backend;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.NaviDataManager;

/** The map SDK's data side that no screen reaches, called as the engine calls it: host choice, HTTP, data events. */
@RunWith(RobolectricTestRunner.class)
public class MapSdkDalTest {

	private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
		// getDeclaredMethod searches only the target's own class, not its superclasses. Exceptions
		// thrown inside arrive wrapped in InvocationTargetException.
		Method m = target.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(target, args);
	}

	private static Object create(String cls, Class<?>[] types, Object... args) throws Exception {
		Constructor<?> c = Class.forName(cls).getDeclaredConstructor(types);
		c.setAccessible(true);
		return c.newInstance(args);
	}

	@Test
	public void hostChoiceKeepsTheDefaultWithoutAStoredHost() throws Exception {
		Class<?>[] types = { Context.class, String.class, String.class, String[].class };
		// Stores index 3 under "hosts" while the host list has a single entry, so only index 0
		// would be valid.
		AppRun.app().getSharedPreferences("hosts", Context.MODE_PRIVATE).edit().putInt("index", 3).commit();
		Object outOfRange = create("com.ellaza.mapdal.SelectHost", types, AppRun.app(), "hosts",
				"http://127.0.0.1", new String[] { "http://127.0.0.1" });
		assertEquals("http://127.0.0.1", call(outOfRange, "getSelectedHost", new Class<?>[0]));
		// "none" has no stored index, and the host list is empty.
		Object none = create("com.ellaza.mapdal.SelectHost", types, AppRun.app(), "none", "http://127.0.0.1",
				new String[0]);
		assertEquals("http://127.0.0.1", call(none, "getSelectedHost", new Class<?>[0]));
	}

	@Test
	public void lowercasePostSendsItsBody() throws Exception {
		Object http = create("com.ellaza.mapdal.HttpConnection", new Class<?>[0]);
		// Results come back boxed, so they are compared with Boolean true and Integer 3.
		assertEquals(true, call(http, "connect", new Class<?>[] { String.class }, Backend.start() + "BusService/x"));
		assertEquals(true, call(http, "sendRequest", new Class<?>[] { String.class, String.class }, "post", null));
		// write returns the byte count: "a=1" is 3 bytes.
		assertEquals(3, call(http, "write", new Class<?>[] { byte[].class }, "a=1".getBytes()));
		assertEquals(true, call(http, "endWrite", new Class<?>[0]));
		call(http, "disconnect", new Class<?>[0]);
	}

	@Test
	public void listenerLeavingInItsCallbackDoesNotSkipTheOthers() throws Exception {
		NativeEnv.init(AppRun.app(), new NativeEnvParams("/tmp", "test", 160, "key", null));
		NaviDataManager manager = NaviDataManager.getInstance();
		manager.init();
		List<String> heard = new ArrayList<String>();
		manager.registerListener(new NaviDataManager.Listener() {
			public void onNaviDataManagerEvent(int event, Object param) {
				heard.add("once " + event);
				// Unregistering during dispatch means the first event must reach both listeners
				// and the second only the remaining one.
				manager.unregisterListener(this);
			}
		});
		manager.registerListener((event, param) -> heard.add("always " + event));
		// The dispatcher the engine calls is a private static field, hence get(null).
		Field f = NaviDataManager.class.getDeclaredField("mInternalListener");
		f.setAccessible(true);
		NaviDataManager.Listener dispatcher = (NaviDataManager.Listener) f.get(null);
		dispatcher.onNaviDataManagerEvent(NaviDataManager.Event.datastoreRefreshed, null);
		dispatcher.onNaviDataManagerEvent(NaviDataManager.Event.dataEntitiesChanged, null);
		manager.cleanup();
		// The expected order also shows datastoreRefreshed is 1 and dataEntitiesChanged is 3.
		assertEquals("[once 1, always 1, always 3]", heard.toString());
	}
}
