/*
 * Parses a whole stream into a DOM document, using the encoding the caller names, and returns its
 * document node. Parse errors propagate as exceptions.
 */
package unnamed;

import java.io.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.xml.sax.InputSource;

public class XmlReader {
    public static XmlNode parse(InputStream in, String encoding) throws Exception {
        InputSource source = new InputSource(new InputStreamReader(in, encoding));
        return new XmlNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source));
    }
}
