/*
 * Builds a list of file entries from a device's XML file-list reply, plus the file count the reply
 * states. At each File start tag the SAX handler creates a LingDuFileModel, fills it from the
 * TIME, TIMECODE, SIZE, NAME and FPATH elements, and appends it at the File end tag. totalFileNum
 * goes into mAmount. Each parse starts a new list in startDocument, so getFileList returns null
 * before the first parse and only the latest reply's entries after it.
 */
package com.hikvision.automobile.model.lingdubo;

import com.hikvision.automobile.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class LingDuFileListBO extends LingDuBaseBO {
    public class XMLContentHandler extends DefaultHandler {

        /**
         * The entry being filled; it is non-null only between a File start tag and its end tag.
         */
        private LingDuFileModel mCurrentLingDuFileModel;
        private String mTagName = null;

        @Override
        public void characters(char[] ch, int start, int length) {
            if (mTagName != null) {
                String data = new String(ch, start, length);
                switch (mTagName) {
                    case "totalFileNum":
                        mAmount = StringUtils.parseIntSafe(data);
                        break;

                    // These five tags are written into the current entry, so they must sit inside
                    // a File element. Outside one the entry is null, and the resulting exception
                    // ends the parse in readXmlBySAX.
                    case "TIME":
                        // Slashes become hyphens, so "a/b/c" is stored as "a-b-c".
                        mCurrentLingDuFileModel.setTime(data.replaceAll("/", "-"));
                        break;

                    case "TIMECODE":
                        mCurrentLingDuFileModel.setTimeCode(StringUtils.parseLongSafe(data));
                        break;

                    case "SIZE":
                        mCurrentLingDuFileModel.setSize(StringUtils.parseIntSafe(data));
                        break;

                    case "NAME":
                        mCurrentLingDuFileModel.setName(data);
                        break;

                    case "FPATH":
                        mCurrentLingDuFileModel.setPath(data);
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (localName.equals("File")) {
                // Entries are appended in document order. Clearing the reference makes sure the
                // next entry starts from a new model.
                mFileList.add(mCurrentLingDuFileModel);
                mCurrentLingDuFileModel = null;
            }
            mTagName = null;
        }

        @Override
        public void startDocument() {
            mFileList = new ArrayList<>();
        }

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (localName.equals("File")) {
                mCurrentLingDuFileModel = new LingDuFileModel();
            }
            mTagName = localName;
        }
    }

    /**
     * The count stated by the reply itself; it is not derived from the size of mFileList and may
     * differ from it.
     */
    private int mAmount;

    private List<LingDuFileModel> mFileList;

    public int getAmount() {
        return mAmount;
    }

    public List<LingDuFileModel> getFileList() {
        return mFileList;
    }

    @Override
    public void readXmlBySAX(String xmlStr) {
        try {
            // Errors are printed only, and entries completed before an error remain in the list.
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
