package org.cocos2d.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.nodes.CCDirector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Stand-in for the engine's plist reader: reads an Apple plist XML from the assets. */
public class PlistParser {

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(String path) {
		return (HashMap<String, Object>) root(path);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Object> parseArray(String path) {
		return (ArrayList<Object>) root(path);
	}

	private static Object root(String path) {
		try (InputStream in = CCDirector.theApp.getAssets().open(path)) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element plist = f.newDocumentBuilder().parse(in).getDocumentElement();
			return value(next(plist.getFirstChild()));
		} catch (Exception e) {
			throw new RuntimeException("plist " + path, e);
		}
	}

	private static Element next(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	private static Object value(Element e) {
		String t = e.getTagName(), s = e.getTextContent().trim();
		switch (t) {
		case "integer": return Integer.valueOf(s);
		case "real": return Double.valueOf(s);
		case "true": return Boolean.TRUE;
		case "false": return Boolean.FALSE;
		case "dict": {
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (Element k = next(e.getFirstChild()); k != null; k = next(k.getNextSibling())) {
				Element v = next(k.getNextSibling());
				m.put(k.getTextContent().trim(), value(v));
				k = v;
			}
			return m;
		}
		case "array": {
			ArrayList<Object> a = new ArrayList<Object>();
			for (Element v = next(e.getFirstChild()); v != null; v = next(v.getNextSibling())) a.add(value(v));
			return a;
		}
		default: return e.getTextContent();
		}
	}
}
