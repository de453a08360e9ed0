/*
 * Reads a memory card's free and total space, along with the Cmd and Status codes, from an XML
 * reply, and offers three parsers for it. readXmlBySAX uses the inner SAX handler and is the only
 * one that reads Total. readXmlByDom looks only at the direct children of the first Function
 * element, while readXmlByPull walks every start tag in the document. All three write into the
 * same fields, so each field keeps whatever value was written to it last. Any exception is printed
 * and ends that parse, keeping values already set.
 */
package com.hikvision.automobile.model.lingdubo;

import android.util.Xml;

import com.hikvision.automobile.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;

public class LingDuGetCardFreeSpaceBO extends LingDuBaseBO {

    public class XMLContentHandler extends DefaultHandler {

        private String mTagName = null;

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text between tags is dropped because endElement clears mTagName. Total and Value are
            // parsed as long so that sizes above the int range fit.
            if (mTagName != null) {
                String data = new String(ch, start, length);
                switch (mTagName) {
                    case "Status":
                        mStatus = StringUtils.parseIntSafe(data);
                        break;

                    case "Cmd":
                        mCmd = StringUtils.parseIntSafe(data);

                        break;

                    case "Total":
                        mTotalSpace = StringUtils.parseLongSafe(data);
                        break;

                    case "Value":
                        mFreeSpace = StringUtils.parseLongSafe(data);
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            mTagName = null;
        }

        @Override
        public void startDocument() {
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            mTagName = localName;
        }
    }

    /**
     * Stays zero until a Value element is parsed.
     */
    private long mFreeSpace;

    private long mTotalSpace;

    public long getFreeSpace() {
        return mFreeSpace;
    }

    public long getTotalSpace() {
        return mTotalSpace;
    }

    /**
     * Uses the DOM API, so the whole document is built in memory before any field is set.
     */
    public void readXmlByDom(String xmlStr) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            Element root = doc.getDocumentElement();
            NodeList nodes = root.getElementsByTagName("Function");
            Element function = (Element) nodes.item(0);
            // Only the first Function element counts. If there is none, item(0) returns null and
            // getChildNodes throws, so no field is read.
            NodeList childNodes = function.getChildNodes();

            // Only direct children are examined, so a Cmd nested deeper is not found. Total is not
            // read here, and mTotalSpace keeps its earlier value.
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node node = childNodes.item(j);
                // 判断是不是元素节点
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element childElement = (Element) node;
                    // 判断是不是想要的节点
                    if ("Cmd".equals(childElement.getNodeName())) {
                        // getFirstChild is the element's text node; an empty element has none, and
                        // the call throws. Integer.parseInt also throws on non-numeric text, which
                        // stops the loop before later children are read.
                        mCmd = Integer.parseInt(childElement.getFirstChild().getNodeValue());
                    } else if ("Status".equals(childElement.getNodeName())) {
                        mStatus = Integer.parseInt(childElement.getFirstChild().getNodeValue());
                    } else if ("Value".equals(childElement.getNodeName())) {
                        mFreeSpace = Long.parseLong(childElement.getFirstChild().getNodeValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void readXmlByPull(String xmlStr) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
        XmlPullParser parser = Xml.newPullParser(); // 获取XmlPullParser的实例
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // Visits every start tag at any depth, unlike the DOM version. Total is not read here.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("Cmd".equals(parser.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag. The following getName checks therefore see the same name and
                            // don't match, and next() then moves past the end tag.
                            mCmd = Integer.parseInt(parser.nextText());
                        }
                        if ("Value".equals(parser.getName())) {
                            mFreeSpace = Long.parseLong(parser.nextText());
                        }
                        if ("Status".equals(parser.getName())) {
                            mStatus = Integer.parseInt(parser.nextText());
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void readXmlBySAX(String xmlStr) {
        try {
            // Errors are printed only.
            InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(inputStream, new XMLContentHandler());
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
