/*
 * Parses an XML string with SAX in its constructor and flattens it into a queue of tokens. Each
 * element gives its qualified name on start, its text if no child element began inside it, and
 * null on its end. Example: "<a><b>x</b></a>" yields "a", "b", "x", null, null, which nextToken
 * hands out front first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlTagParser extends DefaultHandler {
	
	private StringBuffer content = new StringBuffer();
	private Vector tokens;
	/**
	 * True only between a start tag and the next start or end event, so text is kept just for leaf
	 * elements.
	 */
	private boolean isText = false;
	
	public XmlTagParser(String inXmlString) {
		try {
			tokens = new Vector(0);
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			SAXParser saxParser = saxParserFactory.newSAXParser();	
			saxParser.parse(new ByteArrayInputStream(inXmlString.getBytes()), this);
		} catch (Exception e) {
			// Parse errors are logged, and the tokens gathered before the failure remain.
			Logger.log(2, e.getMessage());
		}
	}
	
	public final String nextToken() {
		// An empty queue makes firstElement throw NoSuchElementException; a null return marks an
		// element end.
		String token = (String) tokens.firstElement();
		tokens.removeElementAt(0);
		return token;
	}

	// External entities are never fetched
	@Override
	public final InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		content.append(ch, start, length);
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (isText) {
			tokens.addElement(content.toString());
		}
		
		if (content.length() > 0) {
			content.delete(0, content.length());
		}
		
		tokens.addElement(null);
		isText = false;
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		tokens.addElement(qName);

		if (content.length() > 0) {
			content.delete(0, content.length());
		}
		
		isText = true;
	}
	
}
