/*
 * Small helpers over DOM nodes; the typed readers all go through getAttValueAsString and trim the
 * text before parsing.
 */
package org.ralvano.orbits.utilities;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads attributes and child elements of DOM nodes.
 */
public class XMLDoc {

    public static boolean hasAttribute(Node node, String name) {
        return node != null && node.getAttributes() != null && node.getAttributes().getNamedItem(name) != null;
    }

    /**
     * A missing attribute makes getNamedItem return null and this call throw, so hasAttribute
     * should guard optional attributes.
     */
    public static String getAttValueAsString(Node node, String name) {
        return node.getAttributes().getNamedItem(name).getNodeValue();
    }

    public static boolean getAttValueAsBoolean(Node node, String name) {
        // Any text other than true, in any letter case, gives false.
        return Boolean.parseBoolean(getAttValueAsString(node, name).trim());
    }

    public static double getAttValueAsDouble(Node node, String name) {
        return Double.parseDouble(getAttValueAsString(node, name).trim());
    }

    /**
     * The first node of that name, or null.
     */
    public static Node findNode(NodeList nodes, String name) {
        for (int i = 0; i < nodes.getLength(); i++) {
            // Names must match exactly, including prefix and case.
            if (nodes.item(i).getNodeName().equals(name)) return nodes.item(i);
        }
        return null;
    }
}
