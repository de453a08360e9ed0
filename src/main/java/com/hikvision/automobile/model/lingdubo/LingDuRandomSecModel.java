/*
 * Parses a device reply in XML and keeps the text of its String tag as the value returned by
 * getRandomSec, along with the shared Cmd and Status codes. An inner SAX handler tracks the
 * element just opened and routes each text chunk by its name. Closing any element clears that
 * name, so text between elements is ignored.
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

public class LingDuRandomSecModel extends LingDuBaseBO {
    private String randomSec;

    /**
     * Stores the text unchanged, with no trimming. A reply without a String tag leaves the earlier
     * value, which starts as null.
     */
    private void parseData(String data) {
        this.randomSec = data;
    }

    public String getRandomSec() {
        return randomSec;
    }

    @Override
    public void readXmlBySAX(String xml) {
        // Any failure is printed and swallowed rather than thrown.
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

    /**
     * Lets callers set the value directly. A later parse that contains a String tag replaces it.
     */
    public void setRandomSec(String randomSec) {
        this.randomSec = randomSec;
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
