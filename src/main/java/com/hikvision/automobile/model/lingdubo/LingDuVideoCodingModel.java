/*
 * Parses a device reply in XML to learn whether the video coding it reports is H264, along with
 * the shared Cmd and Status codes. The inner SAX handler routes each text chunk by the name of the
 * element just opened, and the String tag's text goes to parseData.
 */
package com.hikvision.automobile.model.lingdubo;

import com.hikvision.automobile.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LingDuVideoCodingModel extends LingDuBaseBO {
    /**
     * False until a reply with a String tag is parsed. Each such tag overwrites it.
     */
    private boolean isH264;

    /**
     * The match is exact and case-sensitive. "H264" gives true, while any other text, such as
     * "h264" or " H264" with a leading space, gives false.
     */
    private void parseData(String data) {
        isH264 = "H264".equals(data);
    }

    public boolean isH264() {
        return isH264;
    }

    @Override
    public void readXmlBySAX(String xml) {
        try {
            InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(inputStream, new XMLContentHandler());
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class XMLContentHandler extends DefaultHandler {
        private String mTagName = null;

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            if (mTagName != null) {
                String data = new String(ch, start, length);
                switch (mTagName) {
                    case "Status":
                        mStatus = StringUtils.parseIntSafe(data);
                        break;
                    case "Cmd":
                        mCmd = StringUtils.parseIntSafe(data);
                        break;
                    case "String":
                        parseData(data);
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            // Clearing the name stops whitespace between elements from being taken as a tag's
            // text.
            mTagName = null;
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) throws SAXException {
            mTagName = localName;
        }
    }
}
