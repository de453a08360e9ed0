/*
 * Turns a memory card status reply in XML into a short text state, along with the Cmd and Status
 * codes kept in LingDuBaseBO. readXmlBySAX runs a SAX parse whose handler maps the numeric Value
 * element to one of three labels in mSDStatus. Without a Value element the status stays null.
 */
package com.hikvision.automobile.model.lingdubo;

import com.hikvision.automobile.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class LingDuGetCardStatusBO extends LingDuBaseBO {
    public class XMLContentHandler extends DefaultHandler {

        private String mTagName = null;

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text after a closing tag is skipped because endElement clears mTagName. Unmatched
            // tags fall through the switch.
            if (mTagName != null) {
                String data = new String(ch, start, length);
                switch (mTagName) {
                    case "Status":
                        mStatus = StringUtils.parseIntSafe(data);
                        break;

                    case "Cmd":
                        mCmd = StringUtils.parseIntSafe(data);
                        break;

                    case "Value":
                        int cardStatusCode = StringUtils.parseIntSafe(data);
                        // Code 0 gives "no card", codes 1 and 2 both give "normal", and every
                        // other number, such as 3 or -1, gives "card error".
                        switch (cardStatusCode) {
                            case 0:
                                mSDStatus = "no card";
                                break;
                            case 1:
                            case 2:
                                mSDStatus = "normal";
                                break;
                            default:
                                mSDStatus = "card error";
                                break;
                        }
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
        public InputSource resolveEntity(String publicId, String systemId) {
            // External entities become empty text instead of being fetched.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            mTagName = localName;
        }
    }

    /**
     * Holds one of the three labels set in characters, or null before a Value element is parsed.
     */
    private String mSDStatus;

    public String getSDStatus() {
        return mSDStatus;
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
