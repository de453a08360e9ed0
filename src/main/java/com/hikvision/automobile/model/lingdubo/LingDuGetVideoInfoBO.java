/*
 * Parses a device reply in XML into a video's width, height and total time, plus the shared Cmd
 * and Status codes. readXmlBySAX streams the text through an inner SAX handler that remembers the
 * name of the element just opened and routes each text chunk by that name. The text of a String
 * tag goes to handleData, which fills the three int fields. The getters show parsed values only
 * after readXmlBySAX has run, and return 0 before then.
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

/**
 * 获取视频信息，如分辨率，时间
 */
public class LingDuGetVideoInfoBO extends LingDuBaseBO {
    private int height;
    private int width;
    private int totalTime;

    /**
     * Reads the values by position only, not by their keys: the first comma-separated part gives
     * the width, the second the height and the third the total time, each taken from the text
     * after the first colon. For "a:1920, b:1080, c:60 s" the parts trim to "a:1920", "b:1080" and
     * "c:60 s", giving 1920, 1080 and 60, because the third value is cut at its first space. A
     * missing part leaves its field as it was.
     */
    private void handleData(String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        String[] args = data.split(",");
        if (args.length > 0) {
            String arg0 = args[0].trim();
            String[] param0 = arg0.split(":");
            width = Integer.parseInt(param0[1]);
        }

        if (args.length > 1) {
            String arg1 = args[1].trim();
            String[] param1 = arg1.split(":");
            height = Integer.parseInt(param1[1]);
        }

        if (args.length > 2) {
            String arg2 = args[2].trim();
            String[] params = arg2.split(":");
            String[] param2 = params[1].split(" ");
            totalTime = Integer.parseInt(param2[0]);
        }
        System.out.println(width + " - " + height + " - " + totalTime);
    }

    public int getHeight() {
        return height;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void readXmlBySAX(String xml) {
        try {
            // The string becomes bytes in the platform default charset. Any parse failure is
            // printed and not rethrown, so the fields keep whatever was set before the failure.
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
                        handleData(data);
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            // Clearing the tag name stops whitespace between one element's end and the next
            // element's start from being routed as that element's text.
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
