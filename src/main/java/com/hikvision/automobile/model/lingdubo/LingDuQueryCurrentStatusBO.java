/*
 * Parses a device's current-status reply, a run of Cmd and Status pairs, into settings values. The
 * inner SAX handler remembers the last Cmd it read. When a Status follows, its value goes to the
 * named field chosen by that Cmd. When the Status element closes, the pair is also put into a
 * SparseIntArray keyed by Cmd. The array thus keeps every pair, including codes that have no named
 * field, while the named getters cover only the thirteen mapped codes.
 */
package com.hikvision.automobile.model.lingdubo;

import android.util.SparseIntArray;

import com.hikvision.automobile.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 当前状态查询结果
 */
public class LingDuQueryCurrentStatusBO extends LingDuBaseBO {

    /**
     * Maps each Cmd code to the last Status read after it. A repeated Cmd overwrites its earlier
     * entry, and a Status before any Cmd is stored under key 0. The array is created once and
     * never cleared, so parsing a second reply into the same object adds to or overwrites the
     * first reply's pairs.
     */
    private SparseIntArray mSparseIntArray = new SparseIntArray();

    /**
     * Each named field stays 0 until a matching Cmd and Status pair is parsed.
     */
    private int mRecordStatus;
    private int mMovieSize;
    private int mCyclicRecord;
    private int mMovieHDR;
    private int mMovieAudio;
    private int mMovieDateInPrint;
    private int mGSensor;
    private int mRecordingTime;
    private int mParkingMonitor;
    private int mLuminaireFrequency;
    private int mVolume;
    private int mTimelapse;
    private int mTimelapseTime;

    public int getCyclicRecord() {
        return mCyclicRecord;
    }

    public int getGSensor() {
        return mGSensor;
    }

    public int getLuminaireFrequency() {
        return mLuminaireFrequency;
    }

    public int getMovieAudio() {
        return mMovieAudio;
    }

    public int getMovieDateInPrint() {
        return mMovieDateInPrint;
    }

    public int getMovieHDR() {
        return mMovieHDR;
    }

    public int getMovieSize() {
        return mMovieSize;
    }

    public int getParkingMonitor() {
        return mParkingMonitor;
    }

    public int getRecordStatus() {
        return mRecordStatus;
    }

    public int getRecordingTime() {
        return mRecordingTime;
    }

    public SparseIntArray getSparseIntArray() {
        return mSparseIntArray;
    }

    public int getTimelapse() {
        return mTimelapse;
    }

    public int getTimelapseTime() {
        return mTimelapseTime;
    }

    public int getVolume() {
        return mVolume;
    }

    @Override
    public void readXmlBySAX(String xml) {
        try {
            // The string becomes bytes in the platform default charset. A failure is printed and
            // not rethrown, so pairs stored before it stay in place.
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
        /**
         * These shadow the enclosing object's mCmd and mStatus, so this parse does not set the
         * reply-level codes there. Each Cmd must be read before its Status for the pairing to
         * work.
         */
        private int mCmd;
        private int mStatus;

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            if (mTagName != null) {
                String data = new String(ch, start, length);
                switch (mTagName) {
                    case "Cmd":
                        mCmd = StringUtils.parseIntSafe(data);
                        break;

                    case "Status":
                        int status = StringUtils.parseIntSafe(data);
                        mStatus = status;
                        // 按前面读到的 Cmd 保存对应的 Status 值
                        switch (mCmd) {
                            case 2001:
                                mRecordStatus = status;
                                break;
                            case 2002:
                                mMovieSize = status;
                                break;
                            case 2003:
                                mCyclicRecord = status;
                                break;
                            case 2004:
                                mMovieHDR = status;
                                break;
                            case 2007:
                                mMovieAudio = status;
                                break;
                            case 2008:
                                mMovieDateInPrint = status;
                                break;
                            case 2011:
                                mGSensor = status;
                                break;
                            case 2016:
                                mRecordingTime = status;
                                break;
                            case 3101:
                                mParkingMonitor = status;
                                break;
                            case 3103:
                                mLuminaireFrequency = status;
                                break;
                            case 9552:
                                mVolume = status;
                                break;
                            case 9967:
                                mTimelapse = status;
                                break;
                            case 9968:
                                mTimelapseTime = status;
                                break;
                        }
                        break;
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            // This runs before mTagName is cleared. So when a Status element closes with no child
            // element after its text, the pair just read is stored.
            if ("Status".equals(mTagName)) {
                mSparseIntArray.put(mCmd, mStatus);
            }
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
