/*
 * Reads a whole city list into memory as a DOM, then copies each city element's id and name into a
 * CityBean in document order.
 */
package com.bm.doctor.utils;

import com.bm.doctor.bean.CityBean;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * 解析城市列表 XML：&lt;cities&gt;&lt;city id="…" name="…"/&gt;…&lt;/cities&gt;
 */
public class XMLToJSON {

	/** 每个 city 元素一个 CityBean（cityId、cityName）；解析错误以 IOException 抛出 */
	public static List<CityBean> domParser(InputStream in) throws IOException {
		NodeList nodes;
		try {
			nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("city");
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		} finally {
			// The stream is closed on every path; the parsed nodes stay usable because the DOM is
			// held in memory.
			in.close();
		}
		List<CityBean> list = new ArrayList<CityBean>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element city = (Element) nodes.item(i);
			CityBean bean = new CityBean();
			// A missing attribute reads as an empty string, not null.
			bean.setCityId(city.getAttribute("id"));
			bean.setCityName(city.getAttribute("name"));
			list.add(bean);
		}
		return list;
	}
}
