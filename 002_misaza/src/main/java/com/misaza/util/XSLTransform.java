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
        java.io.PipedInputStream sourceIn = new java.io.PipedInputStream();
        java.io.PipedOutputStream sourceOut = new java.io.PipedOutputStream(sourceIn);
        Source source = new javax.xml.transform.stream.StreamSource(sourceIn);

        java.io.PipedInputStream resultIn = new java.io.PipedInputStream();
        java.io.PipedOutputStream resultOut = new java.io.PipedOutputStream(resultIn);
        Result result = new javax.xml.transform.stream.StreamResult(resultOut);

        // Write xml into our source pipe
        (new org.jdom.output.XMLOutputter()).output(xml, sourceOut);

        // Closing the source pipe marks the end of input, so the transformer's parser stops at the
        // end of the stream.
        sourceOut.close();
        xformer.transform(source, result);
        // Closing the result pipe lets the build below reach the end of the stream and not wait
        // for more output.
        resultOut.close();

        // Get the transformed xml.
        org.jdom.input.SAXBuilder b = new org.jdom.input.SAXBuilder();
        return b.build(resultIn);
    }
}
