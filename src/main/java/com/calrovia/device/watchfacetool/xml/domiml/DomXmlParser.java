/*
 * Rewrites a watch-face XML file in place. It loads the file into a DOM and walks the "Element"
 * nodes below the root. Each node whose element_type is "VARIABLE" goes to the supplied Variable
 * until that Variable reports it handled one, and then the whole document is written back to the
 * same file with indentation. A missing file, or any parse, update or write error, is logged and
 * ends the call without rethrowing; saveXml rethrows its own failures unchecked so they reach that
 * catch.
 */
package com.calrovia.device.watchfacetool.xml.domiml;

import android.text.TextUtils;
import android.util.Log;

import com.calrovia.device.watchfacetool.xml.XmlParser;
import com.calrovia.device.watchfacetool.xml.bean.Variable;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DomXmlParser implements XmlParser {
    public static final String TAG = "DomXmlParser";

    /**
     * Attribute name read from every Element node; it is a public mutable instance field, not a
     * constant.
     */
    public String ElEMENT_TYPE = "element_type";

    @Override
    public void updateFaceXml(String xmlPath, Variable variable) {
        NodeList list;
        try {
            File fXmlFile = new File(xmlPath);
            if (!fXmlFile.exists()) {
                Log.i(TAG, "xml 文件不存在 == "+xmlPath);
                return;
            }
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            final DocumentBuilder db = dbf.newDocumentBuilder();
            final Document doc = db.parse(fXmlFile);
            if (doc == null) {
                Log.i(TAG, "加载xml失败 == ");
                return;
            }
            final Element root = doc.getDocumentElement();
            // getElementsByTagName matches descendants at any depth in document order, not only
            // direct children of the root.
            list = root.getElementsByTagName("Element");
            for (int i = 0; i < list.getLength(); i++) {
                Element node = (Element) list.item(i);
                String type = node.getAttribute(ElEMENT_TYPE);
                // Returning here skips saveXml, so the file on disk is left untouched.
                if (type == null) {
                    Log.i(TAG, "parse | node element_type is null");
                    return;
                }
                Log.i(TAG, "parse | node element_type is " + type);
                if (TextUtils.equals(type, "VARIABLE")) {
                    // A true result ends the scan, so later VARIABLE nodes are not offered to this
                    // Variable.
                    if (variable.parse(node)) {
                        break;
                    }
                }
            }
            // Runs even when no node matched, so the file is rewritten and re-indented on every
            // successful parse.
            saveXml(doc, fXmlFile);
        } catch (Exception e) {
            Log.e(TAG, "===== 更新xml failed == " + xmlPath, e);
            return;
        }
        Log.i(TAG, "===== 更新xml Success ==");

    }

    public final void saveXml(Document doc, File file) {
        try {
            // Merges adjacent text nodes and drops empty ones before serializing.
            doc.getDocumentElement().normalize();
            final TransformerFactory transformerFactory = TransformerFactory.newInstance();
            final Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult streamResult = new StreamResult(file);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(source, streamResult);
        } catch (Throwable e) {
            // sneakyThrow only declares a RuntimeException return so this throw compiles; it
            // actually throws e itself.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception propagates without being wrapped.
        throw (T) thrown;
    }
}
