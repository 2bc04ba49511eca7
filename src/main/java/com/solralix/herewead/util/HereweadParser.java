package com.solralix.herewead.util;

import com.solralix.herewead.models.HereweadResponse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * HereweadParser reads the ad server's XML answer into objResponse
 *
 */
public class HereweadParser extends DefaultHandler {
	/**
	 * Parsed answer, null until the answer's root element starts
	 */
	public HereweadResponse objResponse = null;
	/**
	 * Text of the element being read
	 */
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The first element, whatever its name, creates the response; later elements fill the same
		// one.
		if (objResponse == null)
			objResponse = new HereweadResponse();
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Every closing element is passed on, the root and unknown ones too; set ignores names it
		// doesn't know.
		objResponse.set(localName, text.toString().trim());
		// Without this reset, a parent that closes right after its last child would be set to that
		// child's text.
		text.setLength(0);
	}
}
