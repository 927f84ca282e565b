/*
 * Extends the XStream StAX writer so that, when output goes to a Jettison JSON stream, nodes for
 * collections, maps and arrays are registered as array keys before the element starts. Each
 * constructor passes its arguments to the matching StaxWriter constructor and keeps the
 * MappedNamespaceConvention that startNode uses to build keys. Any other XMLStreamWriter target
 * gets plain startNode behaviour.
 */
package com.calsalio.communitybase;

import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.QNameMap;
import com.thoughtworks.xstream.io.xml.StaxWriter;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;

import java.util.Collection;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.jettison.AbstractXMLStreamWriter;
import org.codehaus.jettison.mapped.MappedNamespaceConvention;

public class ArrayAwareStaxWriter extends StaxWriter {

    /**
     * Must match the convention the Jettison writer uses, or the registered key will not line up
     * with the emitted element.
     */
    private final MappedNamespaceConvention namespaceConvention;

    public ArrayAwareStaxWriter(QNameMap qnameMap, XMLStreamWriter out, boolean namespaceRepairingMode,
                                boolean namespaceRepairingMode2, MappedNamespaceConvention convention) throws XMLStreamException {
        super(qnameMap, out, namespaceRepairingMode, namespaceRepairingMode2);
        this.namespaceConvention = convention;
    }


    public ArrayAwareStaxWriter(QNameMap qnameMap, XMLStreamWriter out, boolean namespaceRepairingMode,
                                boolean namespaceRepairingMode2, XmlFriendlyReplacer nameCoder, MappedNamespaceConvention convention)
            throws XMLStreamException {
        // The cast picks the NameCoder overload; without it this call would resolve to this same
        // constructor.
        this(qnameMap, out, namespaceRepairingMode, namespaceRepairingMode2, (NameCoder) nameCoder, convention);
    }

    public ArrayAwareStaxWriter(QNameMap qnameMap, XMLStreamWriter out, boolean namespaceRepairingMode,
                                boolean namespaceRepairingMode2, NameCoder nameCoder, MappedNamespaceConvention convention)
            throws XMLStreamException {
        super(qnameMap, out, namespaceRepairingMode, namespaceRepairingMode2, nameCoder);
        this.namespaceConvention = convention;
    }

    public ArrayAwareStaxWriter(QNameMap qnameMap, XMLStreamWriter out, MappedNamespaceConvention convention)
            throws XMLStreamException {
        super(qnameMap, out);
        this.namespaceConvention = convention;
    }

    public ArrayAwareStaxWriter(QNameMap qnameMap, XMLStreamWriter out, NameCoder nameCoder,
                                MappedNamespaceConvention convention) throws XMLStreamException {
        super(qnameMap, out, nameCoder);
        this.namespaceConvention = convention;
    }

    @Override
    public void startNode(String name, Class clazz) {
        XMLStreamWriter writer = getXMLStreamWriter();
        // A null class or a non-Jettison writer goes straight to startNode(name). For example, a
        // List field named items gets its key registered, so even a one-element list comes out as
        // a JSON array.
        if (clazz != null && (writer instanceof AbstractXMLStreamWriter)
                && (Collection.class.isAssignableFrom(clazz) 
                        || Map.class.isAssignableFrom(clazz)
                        || clazz
                        .isArray())) {
            // The name is encoded and mapped to a QName the same way startNode(name) does it, so
            // this key matches the element written below.
            QName name_ = getQNameMap().getQName(encodeNode(name));
            String prefix = name_.getPrefix();
            String namespace = name_.getNamespaceURI();
            String key = namespaceConvention.createKey(prefix, namespace, name_.getLocalPart());
            AbstractXMLStreamWriter jsonSteamWriter = ((AbstractXMLStreamWriter) writer);
            // The contains check registers each key once, even when many such nodes share a name.
            if (!jsonSteamWriter.getSerializedAsArrays().contains(key)) {
                jsonSteamWriter.seriliazeAsArray(key);
            }
        }
        startNode(name);
    }
}
