package com.misaza.util;

import java.io.File;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;

public class XSLTransform {

    /**
     * Transforms an xml document using an xsl file.
     * 
     * @param xml
     *            The xml document to transform
     * @param xsl
     *            The xsl file to transform with
     * @return The transformed document
     */
    public static Document transform(Document xml, File xsl) throws Exception {
        // Setup the transformer
        TransformerFactory factory = TransformerFactory.newInstance();
        // The stylesheet is compiled on every call, and a malformed xsl throws here.
        Templates template = factory.newTemplates(new StreamSource(xsl));
        Transformer xformer = template.newTransformer();

        // Setup input and output streams
        java.io.ByteArrayOutputStream sourceOut = new java.io.ByteArrayOutputStream();

        java.io.ByteArrayOutputStream resultOut = new java.io.ByteArrayOutputStream();
        Result result = new javax.xml.transform.stream.StreamResult(resultOut);

        // Write xml into our source buffer
        (new org.jdom.output.XMLOutputter()).output(xml, sourceOut);

        // The source buffer holds the whole input, so the transformer's parser stops at the
        // end of the stream.
        sourceOut.close();
        Source source = new javax.xml.transform.stream.StreamSource(
                new java.io.ByteArrayInputStream(sourceOut.toByteArray()));
        xformer.transform(source, result);
        // The result buffer holds the whole output, so the build below reaches the end of the
        // stream and does not wait for more output.
        resultOut.close();

        // Get the transformed xml.
        org.jdom.input.SAXBuilder b = new org.jdom.input.SAXBuilder();
        return b.build(new java.io.ByteArrayInputStream(resultOut.toByteArray()));
    }
}
