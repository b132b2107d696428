/*
 * Runs an XSLT stylesheet, located by a path relative to the app.path system property, over a DOM
 * document and returns the output as a string. The three-argument form also passes every request
 * parameter to the stylesheet as an XSLT parameter with the same name, while the two-argument form
 * passes none.
 */
package xml;

import java.io.File;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Renders a document with a stylesheet of the application directory
 */
public class XMLTransformer {

	public static String transform(String xsl, Document doc) throws TransformerException {
		return transform(xsl, doc, null);
	}

	/**
	 * The request's parameters are passed to the stylesheet as parameters
	 */
	public static String transform(String xsl, Document doc, HttpServletRequest request) throws TransformerException {
		// app.path is joined without a separator, so it is expected to end in one.
		File file = new File(System.getProperty("app.path") + xsl);
		Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(file));
		if (request != null) {
			Enumeration names = request.getParameterNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				// getParameter yields only the first value of a multi-valued parameter.
				t.setParameter(name, request.getParameter(name));
			}
		}
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}
}
