/*
 * Parses a device reply in XML into two live-view link strings, one for movie mode and one for
 * photo mode, plus the shared Cmd and Status codes. readXmlBySAX feeds the bytes to an inner SAX
 * handler that tracks the name of the element just opened. For each text chunk, the handler stores
 * the text in the field that matches that name, and ending any element clears the name. Link text
 * is kept exactly as received, with no trimming or checks, and a link whose tag is absent stays
 * null.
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

public class LingDuLiveViewLinkBO extends LingDuBaseBO {

    private String mMovieLiveViewLink;
    private String mPhotoLiveViewLink;

    public String getMovieLiveViewLink() {
        return mMovieLiveViewLink;
    }

    public String getPhotoLiveViewLink() {
        return mPhotoLiveViewLink;
    }

    @Override
    public void readXmlBySAX(String xml) {
        // The string becomes bytes in the platform default charset. Any parse failure is printed
        // and swallowed, so the fields keep whatever was set before the failure.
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
            if (this.mTagName != null) {
                String data = new String(ch, start, length);

                switch (mTagName) {
                    case "Cmd":
                        mCmd = StringUtils.parseIntSafe(data);
                        break;
                    case "Status":
                        mStatus = StringUtils.parseIntSafe(data);
                        break;

                    case "MovieLiveViewLink":
                        mMovieLiveViewLink = data;
                        break;

                    case "PhotoLiveViewLink":
                        mPhotoLiveViewLink = data;
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            this.mTagName = null;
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
