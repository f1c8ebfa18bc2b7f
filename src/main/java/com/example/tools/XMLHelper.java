package com.example.tools;

import android.content.Context;

import com.example.info.tubar.MapBarPos;
import com.example.info.tubar.result;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * 读取图吧的XML: the route planner (bus/getBusBigCity.jsp) and the datum converter
 * (decode/get84to02.jsp).
 *
 * Route planner answer:
 * <pre>
 * &lt;result&gt;&lt;bus&gt;&lt;count&gt;1&lt;/count&gt;
 *   &lt;item&gt;&lt;line&gt;1路(火车站-东站)&lt;/line&gt;&lt;distance&gt;7.4&lt;/distance&gt;
 *     &lt;walk distance="350"/&gt;&lt;walk distance="120"/&gt;
 *     &lt;linedetail shortname="1路"/&gt;
 *     &lt;leg&gt;&lt;station&gt;"火车站";104.15,36.55;"1001"&lt;/station&gt;...&lt;/leg&gt;
 *   &lt;/item&gt;&lt;/bus&gt;&lt;/result&gt;
 * </pre>
 * Datum converter answer: &lt;result&gt;&lt;lonlat longitude="104.15" latitude="36.55"/&gt;&lt;/result&gt;
 *
 * The beans are filled through Gson, matching each bean field to its getter's name in any case
 * (getShortname reads field Shortname or shortname).
 */
public class XMLHelper {
	/**
	 * Gson keys are each field's name lower-cased, so every key built below must be lower case:
	 * field Shortname reads key "shortname".
	 */
	private static final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
		public String translateName(Field f) {
			return f.getName().toLowerCase(Locale.US);
		}
	}).create();

	/**
	 * 从网络读取XML; null when the request or the parse fails.
	 */
	public static Document getDocument(String url) {
		try {
			String xml = HttpHelper.getServerGetResult(url);
			// HttpHelper reports a failed request as the string "error", not as null.
			if ("error".equals(xml)) {
				return null;
			}
			return new SAXBuilder().build(new StringReader(xml));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从本地文件读取XML (a file in the app's files folder); null when missing or unreadable.
	 */
	public static Document getDocument(Context context, String fileName) {
		try {
			InputStream in = context.openFileInput(fileName);
			Document doc = new SAXBuilder().build(in);
			in.close();
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 换乘方案; null when the answer holds no plan.
	 */
	public static result getBusBigCity(Document doc) {
		Element bus = doc.getRootElement().getChild("bus");
		// No <bus> or no <item> gives null, so callers must check for null before using the plan.
		if (bus == null || bus.getChildren("item").isEmpty()) {
			return null;
		}
		JsonArray items = new JsonArray();
		for (Element e : elements(bus, "item")) {
			JsonObject item = new JsonObject();
			item.addProperty("line", e.getChildTextTrim("line"));
			item.addProperty("distance", e.getChildTextTrim("distance"));
			item.add("walkroutes", attributes(e, "walk", "distance"));
			item.add("linedetails", attributes(e, "linedetail", "shortname"));
			JsonArray legs = new JsonArray();
			// Each <leg> becomes one array of its station texts, kept whole, e.g.
			// "火车站";104.15,36.55;"1001"; the list of legs goes under the key "station".
			for (Element l : elements(e, "leg")) {
				JsonArray stations = new JsonArray();
				for (Element s : elements(l, "station")) {
					stations.add(s.getTextTrim());
				}
				legs.add(stations);
			}
			item.add("station", legs);
			items.add(item);
		}
		JsonObject b = new JsonObject();
		b.addProperty("count", bus.getChildTextTrim("count"));
		b.add("items", items);
		JsonObject r = new JsonObject();
		r.add("bus", b);
		return gson.fromJson(r, result.class);
	}

	/**
	 * 转换后的坐标, one per point asked for, in the same order.
	 */
	public static MapBarPos getMapBarPos(Document doc) {
		JsonArray points = new JsonArray();
		// One object per <lonlat> in document order, so the result lines up with the points asked
		// for.
		for (Element e : elements(doc.getRootElement(), "lonlat")) {
			JsonObject p = new JsonObject();
			p.addProperty("longitude", e.getAttributeValue("longitude"));
			p.addProperty("latitude", e.getAttributeValue("latitude"));
			points.add(p);
		}
		JsonObject r = new JsonObject();
		r.add("lonlat", points);
		return gson.fromJson(r, MapBarPos.class);
	}

	/** One object {attr: value} per child element called name. */
	private static JsonArray attributes(Element parent, String name, String attr) {
		JsonArray list = new JsonArray();
		for (Element e : elements(parent, name)) {
			JsonObject o = new JsonObject();
			o.addProperty(attr, e.getAttributeValue(attr));
			list.add(o);
		}
		return list;
	}

	/**
	 * jdom's getChildren returns a raw List, so this cast is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static List<Element> elements(Element parent, String name) {
		return parent.getChildren(name);
	}
}
