package org.cocos2d.layers;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the engine's TMX map: reads the TMX XML from the assets for the map size (its content
 * size), tile layers by name and object groups. Tiles are not drawn.
 */
public class CCTMXTiledMap extends CCNode {
	private final HashMap<String, CCTMXLayer> layers = new HashMap<String, CCTMXLayer>();
	private final HashMap<String, CCTMXObjectGroup> groups = new HashMap<String, CCTMXObjectGroup>();

	public static CCTMXTiledMap tiledMap(String tmx) {
		CCTMXTiledMap m = new CCTMXTiledMap();
		try (InputStream in = CCDirector.theApp.getAssets().open(tmx)) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Element map = f.newDocumentBuilder().parse(in).getDocumentElement();
			m.setContentSize(num(map, "width") * num(map, "tilewidth"), num(map, "height") * num(map, "tileheight"));
			String dir = tmx.substring(0, tmx.lastIndexOf('/') + 1);
			NodeList images = map.getElementsByTagName("image");
			// Every layer gets the first image element in the file as its tileset, whichever
			// tileset its tiles use; the engine instead picks each layer's tileset from the tile
			// ids that layer holds.
			String image = images.getLength() > 0 ? dir + ((Element) images.item(0)).getAttribute("source") : null;
			NodeList ls = map.getElementsByTagName("layer");
			for (int i = 0; i < ls.getLength(); i++) {
				String name = ((Element) ls.item(i)).getAttribute("name");
				m.layers.put(name, new CCTMXLayer(name, image));
			}
			NodeList gs = map.getElementsByTagName("objectgroup");
			for (int i = 0; i < gs.getLength(); i++) {
				Element g = (Element) gs.item(i);
				CCTMXObjectGroup group = new CCTMXObjectGroup();
				NodeList os = g.getElementsByTagName("object");
				for (int j = 0; j < os.getLength(); j++) {
					Element o = (Element) os.item(j);
					HashMap<String, String> d = new HashMap<String, String>();
					NamedNodeMap at = o.getAttributes();
					for (int k = 0; k < at.getLength(); k++) d.put(at.item(k).getNodeName(), at.item(k).getNodeValue());
					NodeList ps = o.getElementsByTagName("property");
					for (int k = 0; k < ps.getLength(); k++) {
						Element p = (Element) ps.item(k);
						d.put(p.getAttribute("name"), p.getAttribute("value"));
					}
					group.objects.add(d);
				}
				m.groups.put(g.getAttribute("name"), group);
			}
		} catch (Exception e) {
			throw new RuntimeException("tmx " + tmx, e);
		}
		return m;
	}

	private static float num(Element e, String attr) { return Float.parseFloat(e.getAttribute(attr)); }

	public CCTMXLayer layerNamed(String name) { return layers.get(name); }

	public CCTMXObjectGroup objectGroupNamed(String name) { return groups.get(name); }
}
