/*
 * Parses a device's menu-list XML into a list of menu items, each with a name, a command code and
 * its own list of options. The inner SAX handler keeps cursors to the item, the option list and
 * the option being built. Start tags create these objects, text tags fill them, and end tags
 * attach each one to its parent in the order Option, MenuList, Item. The expected nesting is an
 * Item containing a MenuList that contains Options.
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

/**
 * 菜单列表
 */
public class LingDuMenuListBO extends LingDuBaseBO {
    /**
     * Null until a parse begins. startDocument replaces it with a fresh list, so each parse drops
     * the items of the one before.
     */
    private List<LingDuMenuItemModel> mMenuItemList;

    public List<LingDuMenuItemModel> getMenuItemList() {
        return mMenuItemList;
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

        private LingDuMenuItemModel mCurrentMenuItemModel;
        private List<LingDuMenuOptionModel> mCurrentMenuOptionList;

        private LingDuMenuOptionModel mCurrentMenuOptionModel;

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // Every Name and Cmd tag is taken as belonging to the current item, and every Id and
            // Index tag to the current option. These tags must therefore sit inside an Item or an
            // Option element respectively. Here a Cmd tag never updates the reply-level code.
            if (mTagName != null) {
                String data = new String(ch, start, length);
                switch (mTagName) {
                    case "Id":
                        mCurrentMenuOptionModel.setId(data);
                        break;

                    case "Index":
                        mCurrentMenuOptionModel.setIndex(StringUtils.parseIntSafe(data));
                        break;

                    case "Name":
                        mCurrentMenuItemModel.setName(data);
                        break;

                    case "Cmd":
                        mCurrentMenuItemModel.setCmd(StringUtils.parseIntSafe(data));
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {

            // Each close hands the finished object to its parent and clears the cursor. An Item
            // with no MenuList inside keeps a null option list.
            switch (localName) {
                case "Item":
                    mMenuItemList.add(mCurrentMenuItemModel);
                    mCurrentMenuItemModel = null;
                    break;
                case "MenuList":
                    mCurrentMenuItemModel.setMenuOptionList(mCurrentMenuOptionList);
                    mCurrentMenuOptionList = null;
                    break;
                case "Option":
                    mCurrentMenuOptionList.add(mCurrentMenuOptionModel);
                    mCurrentMenuOptionModel = null;
                    break;
            }
            mTagName = null;
        }

        @Override
        public void startDocument() throws SAXException {
            mMenuItemList = new ArrayList<>();
        }

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) throws SAXException {
            switch (localName) {
                case "Item":
                    mCurrentMenuItemModel = new LingDuMenuItemModel();
                    break;
                case "MenuList":
                    mCurrentMenuOptionList = new ArrayList<>();
                    break;
                case "Option":
                    mCurrentMenuOptionModel = new LingDuMenuOptionModel();
                    break;
            }
            mTagName = localName;
        }
    }
}
