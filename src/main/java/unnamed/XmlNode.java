/*
 * Wraps a DOM node and looks up elements by name among its direct children.
 */
package unnamed;

import java.util.Vector;
import org.w3c.dom.Node;

public class XmlNode {
    Node node;

    XmlNode(Node node) { this.node = node; }
    /**
     * Text of the node and all its descendants, as DOM getTextContent gives it; for a document
     * node this is null.
     */
    public String getText() { return node.getTextContent(); }

    /**
     * Returns the first matching child, or null when there is none, so a chained getText on a
     * missing element throws NullPointerException.
     */
    public XmlNode getChild(String name) {
        Vector children = getChildren(name);
        return children.isEmpty() ? null : (XmlNode) children.elementAt(0);
    }

    public Vector getChildren(String name) {
        Vector children = new Vector();
        // Scans only direct children, in document order; deeper descendants never match.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equals(name)) {
                children.addElement(new XmlNode(child));
            }
        }
        return children;
    }
}
