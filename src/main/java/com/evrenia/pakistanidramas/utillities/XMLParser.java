package com.evrenia.pakistanidramas.utillities;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the web service's XML answers.
 */
public class XMLParser {

	/**
	 * Text that is not XML, such as an error page, gives an empty document.
	 */
	public Document getDomElement(String xml) {
		DocumentBuilder builder;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// A failing default factory is not recoverable, so it surfaces unchecked.
			throw new IllegalStateException(e);
		}
		try {
			// A null xml also throws inside this try, so it also yields an empty document.
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLParser", "Not XML: " + e.getMessage());
			return builder.newDocument();
		}
	}

	/**
	 * The text of the first element of that name inside item, "" when there is none.
	 */
	public String getValue(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		// Searches all descendants, so a nested element of that name counts when it comes first in
		// the document.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
