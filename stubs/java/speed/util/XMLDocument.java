/* Stand-in for speed.util, which no registry serves: an XML document on JDOM. */
package speed.util;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLDocument {
    private final Document document;

    private XMLDocument(Document document) {
        this.document = document;
    }

    public static XMLDocument fromString(String xml) throws ServiceException {
        try {
            return new XMLDocument(new SAXBuilder().build(new StringReader(xml)));
        } catch (Exception e) {
            throw new ServiceException("Not well-formed XML: " + e.getMessage(), e);
        }
    }

    /** The XML declaration on the first line, then the elements, each level indented by one more space. */
    public String asXMLString() {
        return new XMLOutputter(Format.getPrettyFormat().setIndent(" ").setLineSeparator("\n")).outputString(document);
    }
}
