/*
 * Parses a device's list of recording sizes from XML into LingDuMovieSizeModel objects. The inner
 * SAX handler creates a model when an Item element opens and fills its fields from the Index,
 * FrameRate, Name, Size and Type tags inside it. It appends the model to the list when the Item
 * closes. Numeric tags go through StringUtils.parseIntSafe, and the list is rebuilt at the start
 * of each parse.
 */
package com.hikvision.automobile.model.lingdubo;

import com.hikvision.automobile.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LingDuMovieSizeListBO extends LingDuBaseBO {
    /**
     * Null before any parse. startDocument sets a new empty list each time a parse starts.
     */
    private List<LingDuMovieSizeModel> mMovieSizeList;

    public List<LingDuMovieSizeModel> getMovieSizeList() {
        return mMovieSizeList;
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

        private LingDuMovieSizeModel mCurrentMovieSizeModel;

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // Every listed tag is written to the current model, so each one must appear inside an
            // Item. This handler does not read the reply-level Cmd and Status tags.
            if (mTagName != null) {
                String data = new String(ch, start, length);
                switch (mTagName) {
                    case "Index":
                        mCurrentMovieSizeModel.setIndex(StringUtils.parseIntSafe(data));
                        break;

                    case "FrameRate":
                        mCurrentMovieSizeModel.setFrameRate(StringUtils.parseIntSafe(data));
                        break;

                    case "Name":
                        mCurrentMovieSizeModel.setName(data);
                        break;

                    case "Size":
                        mCurrentMovieSizeModel.setResolution(data);
                        break;

                    case "Type":
                        mCurrentMovieSizeModel.setType(StringUtils.parseIntSafe(data));
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {

            // The model is added once, when its Item closes. The cursor is then cleared so that a
            // later Item cannot change it.
            if (localName.equals("Item")) {
                mMovieSizeList.add(mCurrentMovieSizeModel);
                mCurrentMovieSizeModel = null;
            }
            mTagName = null;
        }

        @Override
        public void startDocument() throws SAXException {
            mMovieSizeList = new ArrayList<>();
        }

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) throws SAXException {
            if (localName.equals("Item")) {
                mCurrentMovieSizeModel = new LingDuMovieSizeModel();
            }
            mTagName = localName;
        }
    }
}
