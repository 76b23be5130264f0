package com.minovex.video.data.parsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler whose buff holds the text of the current element; subclasses read it in
 * endElement.
 */
public class BasicXMLHandler extends DefaultHandler {
	protected StringBuilder buff = new StringBuilder();

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		buff.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buff.append(ch, start, length);
	}
}
