/*
 * Builds a list of file entries and a total amount from an XML stream with a SAX parser. The inner
 * handler writes straight into the outer object's fields: the list is created when the document
 * starts, a file element opens a new entry, its child elements fill name, size and time, and
 * closing the file element appends that entry.
 */
package com.hikvision.automobile.model.oneedbo;

import com.hikvision.automobile.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OneedFileListBO extends OneedBaseBO {

	/**
	 * Set from the amount element; it is not compared with the number of file entries parsed.
	 */
	private int mAmount;

	// 文件列表
	private List<OneedFileModel> mFileList;

	public int getAmount() {
		return mAmount;
	}

	public List<OneedFileModel> getFileList() {
		return mFileList;
	}

	/**
	 * SAX读取XML
	 */
	public void readXmlBySAX(InputStream is) {
		// Failures are only printed; the list holds whatever was built before the error, or stays
		// null if the document never started.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLContentHandler mXMLContentHandler = new XMLContentHandler();
			parser.parse(is, mXMLContentHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class XMLContentHandler extends DefaultHandler {

		/**
		 * The entry being filled between the start and end of a file element; it is null outside
		 * one.
		 */
		private OneedFileModel mCurrentOneedFileModel;
		/**
		 * Name of the element whose text is being read; it is reset to null at every closing tag,
		 * so whitespace between elements is ignored.
		 */
		private String mTagName = null;

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (mTagName != null) {
				// Each call overwrites the target field, so when one text node arrives in several
				// chunks the last chunk is what remains.
				String data = new String(ch, start, length);
				switch (mTagName) {
				case "amount":
					mAmount = StringUtils.parseIntSafe(data);
					break;
				case "name":
					mCurrentOneedFileModel.setName(data);
					break;
				case "size":
					mCurrentOneedFileModel.setSize(StringUtils.parseIntSafe(data));
					break;
				case "time":
					mCurrentOneedFileModel.setTime(data);
					break;
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals("file")) {
				mFileList.add(mCurrentOneedFileModel);
				mCurrentOneedFileModel = null;
			}
			mTagName = null;// 解析到xml当前节点，将标签名称设定为null
		}

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			// Returns empty input, so any external entity expands to nothing instead of being
			// fetched.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startDocument() throws SAXException {
			// Creates a fresh list for each parse, dropping the results of any earlier call.
			mFileList = new ArrayList<OneedFileModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
			if (localName.equals("file")) {
				mCurrentOneedFileModel = new OneedFileModel();
			}
			mTagName = localName;// 解析该xml节点，将标签名称保存下来
		}

	}
}
