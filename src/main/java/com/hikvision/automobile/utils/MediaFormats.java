/*
 * Maps file extensions and MIME types to two kinds of numbers: a small per-format type code (the
 * MT_ constants) and a separate media code. It also sorts type codes into audio, video, image and
 * playlist groups. A static initializer fills five lookup maps through putFormat and
 * putFormatWithCode, and the public lookups only read them afterwards. Within each map a later
 * registration replaces an earlier one with the same key, so the order of the initializer's calls
 * decides the answers. Type codes are grouped purely by numeric range, so the constants' values,
 * not their names, decide which is* method accepts them.
 */
package com.hikvision.automobile.utils;

import java.util.HashMap;
import java.util.Locale;

public class MediaFormats {
    /**
     * Keyed by the upper-case extension without the dot; holds the type code and MIME type of the
     * last registration for that extension. For example MPG is registered three times and ends up
     * as 0xc8 with video/mp2p.
     */
    static private final HashMap<String, FormatInfo> EXTENSION_INFO_MAP
            = new HashMap<String, FormatInfo>();
    /**
     * MIME type to type code, last registration wins: video/mpeg ends at MT_MPEG rather than the
     * MT_MP4 it was first given, and image/jpeg ends at MT_LOCKED_WEBP.
     */
    static private final HashMap<String, Integer> MIME_TYPE_CODES = new HashMap<>();
    /**
     * Upper-case extension to media code, filled only by putFormatWithCode, so extensions
     * registered solely through putFormat (AMR, MKV, PDF and others) have no entry. Later
     * putFormat calls leave these entries alone, so MPG keeps 12299 even after its type code is
     * replaced.
     */
    static private final HashMap<String, Integer> EXTENSION_MEDIA_CODES = new HashMap<>();
    /**
     * MIME type to media code; only MIME types passed to putFormatWithCode appear here.
     */
    static private final HashMap<String, Integer> MIME_MEDIA_CODES = new HashMap<>();
    /**
     * Reverse of the media codes: for each code, the MIME type of the last putFormatWithCode call
     * that used it. For 12299 that is video/mp4 (M4A, MPEG, MPG, MP4 and M4V share it, M4V last),
     * and for 47492 it is video/3gpp2.
     */
    static private final HashMap<Integer, String> MEDIA_CODE_MIME = new HashMap<>();

    /**
     * Each code must stay within its group's FIRST/LAST bounds declared after the initializer;
     * audio runs 0x1 to 0x11 and MIDI 0x12 to 0x14, and isAudioType accepts both.
     */
    private final static int MT_MP3 = 0x1;
    private final static int MT_M4A = 0x2;
    private final static int MT_WAV = 0x3;
    private final static int MT_AMR = 0x4;
    private final static int MT_AWB = 0x5;
    private final static int MT_WMA = 0x6;
    private final static int MT_OGG = 0x7;
    private final static int MT_AAC = 0x8;
    private final static int MT_MKA = 0x9;
    private final static int MT_FLAC = 0xa;
    private final static int MT_RA = 0xb;
    private final static int MT_APE = 0xc;
    private final static int MT_MP2 = 0xd;
    private final static int MT_AC3 = 0xe;
    private final static int MT_AIFF = 0xf;
    private final static int MT_MPC = 0x10;
    private final static int MT_AU = 0x11;
    private final static int MT_MID = 0x12;
    private final static int MT_SMF = 0x13;
    private final static int MT_IMY = 0x14;

    /**
     * Video codes span 0x15 to 0x45. Their order in the source does not matter (WEBM is 0x1e yet
     * declared before TS at 0x1c), because only the numeric range is checked.
     */
    private final static int MT_MP4 = 0x15;
    private final static int MT_M4V = 0x16;
    private final static int MT_3GPP = 0x17;
    private final static int MT_3GPP2 = 0x18;
    private final static int MT_WMV = 0x19;
    private final static int MT_ASF = 0x1a;
    private final static int MT_MKV = 0x1b;
    private final static int MT_WEBM = 0x1e;
    private final static int MT_TS = 0x1c;
    private final static int MT_AVI = 0x1d;
    private final static int MT_RMVB = 0x1f;
    private final static int MT_RM = 0x20;
    private final static int MT_MPEG = 0x21;
    private final static int MT_MOV = 0x22;
    private final static int MT_M2TS = 0x23;
    private final static int MT_FLV = 0x24;
    private final static int MT_M2T = 0x25;
    private final static int MT_MTS = 0x26;
    private final static int MT_VOB = 0x27;
    private final static int MT_DAT = 0x28;
    private final static int MT_F4V = 0x29;
    private final static int MT_M1V = 0x2a;
    private final static int MT_M2V = 0x2b;
    private final static int MT_TP = 0x2c;
    private final static int MT_TRP = 0x2d;
    private final static int MT_M2P = 0x2e;
    private final static int MT_MPG = 0x2f;
    private final static int MT_AVSTS = 0x30;
    private final static int MT_DIVX = 0x31;
    private final static int MT_IFO = 0x32;
    private final static int MT_ISO = 0x33;
    private final static int MT_OGM = 0x34;
    private final static int MT_SWF = 0x35;
    private final static int MT_ASM = 0x36;
    private final static int MT_AVS = 0x37;
    private final static int MT_PS = 0x38;
    private final static int MT_DV = 0x39;
    private final static int MT_IFF = 0x3a;
    private final static int MT_MJ2 = 0x3b;
    private final static int MT_ANM = 0x3c;
    private final static int MT_H261 = 0x3d;
    private final static int MT_H263 = 0x3e;
    private final static int MT_H264 = 0x3f;
    private final static int MT_YUV = 0x40;
    private final static int MT_CIF = 0x41;
    private final static int MT_QCIF = 0x42;
    private final static int MT_RGB = 0x43;
    private final static int MT_VC1 = 0x44;
    private final static int MT_Y4M = 0x45;

    /**
     * Image codes span 0x47 to 0x4d; the unused values 0x46 and 0x4e to 0x50 keep the video, image
     * and playlist ranges apart.
     */
    private final static int MT_JPEG = 0x47;
    private final static int MT_GIF = 0x48;
    private final static int MT_PNG = 0x49;
    private final static int MT_BMP = 0x4a;
    private final static int MT_WBMP = 0x4b;
    private final static int MT_WEBP = 0x4c;
    private final static int MT_LOCKED_WEBP = 0x4d;

    /**
     * Playlist codes span 0x51 to 0x54 and FL DRM is 0x5b. The text and document codes from 0x64
     * up fall in no range, so isMediaFile rejects them. MT_MP2P (0xc8) forms its own one-value
     * video range.
     */
    private final static int MT_M3U = 0x51;
    private final static int MT_PLS = 0x52;
    private final static int MT_WPL = 0x53;
    private final static int MT_M3U8 = 0x54;
    private final static int MT_FL_DRM = 0x5b;
    private final static int MT_TXT = 0x64;
    private final static int MT_HTM = 0x65;
    private final static int MT_PDF = 0x66;
    private final static int MT_XML = 0x67;
    private final static int MT_DOC = 0x68;
    private final static int MT_XLS = 0x69;
    private final static int MT_PPT = 0x6a;
    private final static int MT_ZIP = 0x6b;
    private final static int MT_MP2P = 0xc8;

    static {
        // An extension or MIME type registered again replaces the earlier entry in every map the
        // later call writes. putFormatWithCode also records a media code for the extension and the
        // MIME type, while putFormat leaves any earlier media code in place.
        putFormatWithCode("MP3",   MT_MP3,   "audio/mpeg",      12297);
        putFormatWithCode("MPGA",  MT_MP3,   "audio/mpeg",      12297);
        putFormatWithCode("M4A",   MT_M4A,   "audio/mp4",       12299);
        putFormatWithCode("WAV",   MT_WAV,   "audio/x-wav",     12296);
        putFormat        ("AMR",   MT_AMR,   "audio/amr");
        putFormat        ("AWB",   MT_AWB,   "audio/amr-wb");
        putFormatWithCode("WMA",   MT_WMA,   "audio/x-ms-wma",  47361);

        // OGG is registered twice: the extension ends as application/ogg, both MIME types keep
        // MT_OGG and media code 47362, and 47362 maps back to application/ogg because the OGA call
        // comes last.
        putFormatWithCode("OGG",   MT_OGG,   "audio/ogg",       47362);
        putFormatWithCode("OGG",   MT_OGG,   "application/ogg", 47362);
        putFormatWithCode("OGA",   MT_OGG,   "application/ogg", 47362);

        putFormatWithCode("AAC",  MT_AAC,  "audio/aac",       47363);
        putFormatWithCode("AAC",  MT_AAC,  "audio/aac-adts",  47363);
        putFormat        ("MKA",   MT_MKA,  "audio/x-matroska");
        putFormat        ("RA",    MT_RA,   "audio/ra");
        putFormat        ("APE",   MT_APE,  "audio/ape");
        putFormat        ("MP2",   MT_MP2,  "audio/mp2");
        putFormat        ("AC3",   MT_AC3,  "audio/ac3");
        putFormat        ("AIFF",  MT_AIFF, "audio/aiff");

        putFormat        ("MPC",   MT_MPC,   "audio/mpc");
        putFormat        ("AU",    MT_AU,    "audio/au");

        putFormat("MID",  MT_MID,  "audio/midi");
        putFormat("MIDI", MT_MID,  "audio/midi");
        putFormat("XMF",  MT_MID,  "audio/midi");
        putFormat("RTTTL",MT_MID,  "audio/midi");
        putFormat("SMF",  MT_SMF,  "audio/sp-midi");
        putFormat("IMY",  MT_IMY,  "audio/imelody");
        putFormat("RTX",  MT_MID,  "audio/midi");
        putFormat("OTA",  MT_MID,  "audio/midi");
        putFormat("MXMF", MT_MID,  "audio/midi");


        // These first MPEG and MPG registrations are overridden in the extension map further down,
        // finally by video/mp2p. Their media code 12299 in EXTENSION_MEDIA_CODES survives because
        // putFormat does not touch that map.
        putFormatWithCode("MPEG",  MT_MP4,   "video/mpeg",        12299);
        putFormatWithCode("MPG",   MT_MP4,   "video/mpeg",        12299);
        putFormatWithCode("MP4",   MT_MP4,   "video/mp4",         12299);
        putFormatWithCode("M4V",   MT_M4V,   "video/mp4",         12299);
        putFormatWithCode("3GP",   MT_3GPP,  "video/3gpp",        47492);
        putFormatWithCode("3GPP",  MT_3GPP,  "video/3gpp",        47492);
        putFormatWithCode("3G2",   MT_3GPP2, "video/3gpp2",       47492);
        putFormatWithCode("3GPP2", MT_3GPP2, "video/3gpp2",       47492);

        putFormat        ("MKV",   MT_MKV,  "video/x-matroska");
        putFormat        ("WEBM",  MT_WEBM, "video/webm");
        putFormat        ("TS",    MT_TS,   "video/mp2ts");
        putFormat        ("AVI",   MT_AVI,  "video/avi");
        putFormat        ("RMVB",  MT_RMVB, "video/realmedia");
        putFormat        ("RM",    MT_RM,   "video/realmedia");
        putFormat        ("MPEG",  MT_MPEG, "video/mpeg");
        putFormat        ("MOV",   MT_MOV,  "video/mov");
        putFormat        ("M2TS",  MT_M2TS, "video/m2ts");
        putFormat        ("MKV",   MT_MKV,  "video/x-matroska");
        putFormat        ("WEBM",  MT_WEBM, "video/webm");
        putFormat        ("TS",    MT_TS,   "video/mp2ts");
        putFormat        ("FLV",   MT_FLV,  "video/flv");
        putFormat        ("M2T",   MT_M2T,  "video/m2t");
        putFormat        ("MTS",   MT_MTS,  "video/mts");
        putFormat        ("VOB",   MT_VOB,  "video/vob");
        putFormat        ("DAT",   MT_DAT,  "video/dat");
        putFormat        ("F4V",   MT_F4V,  "video/f4v");
        putFormat        ("M1V",   MT_M1V,  "video/m1v");
        putFormat        ("M2V",   MT_M2V,  "video/m2v");
        putFormat        ("TP",    MT_TP,   "video/tp");
        putFormat        ("TRP",   MT_TRP,  "video/trp");
        putFormat        ("M2P",   MT_M2P,  "video/m2p");
        putFormat        ("MPG",   MT_MPG,  "video/mpg");
        putFormat        ("AVSTS", MT_AVSTS,"video/avsts");
        putFormat        ("DIVX",  MT_DIVX, "video/divx");
        putFormat        ("IFO",   MT_IFO,  "video/ifo");
        putFormat        ("ISO",   MT_ISO,  "video/iso");
        putFormat        ("OGM",   MT_OGM,  "video/ogm");
        putFormat        ("SWF",   MT_SWF,  "video/swf");
        putFormat        ("ASM",   MT_ASM,  "video/asm");
        putFormat        ("AVS",   MT_AVS,  "video/avs");
        putFormat        ("PS",    MT_PS,   "video/ps");
        putFormat        ("DV",    MT_DV,   "video/dv");
        putFormat        ("IFF",   MT_IFF,   "video/iff");
        putFormat        ("MJ2",   MT_MJ2,  "video/mj2");
        putFormat        ("ANM",   MT_ANM,  "video/anm");
        putFormat        ("H261",  MT_H261, "video/h261");
        putFormat        ("H263",  MT_H263, "video/h263");
        putFormat        ("H264",  MT_H264, "video/h264");
        putFormat        ("YUV",   MT_YUV,  "video/yuv");
        putFormat        ("CIF",   MT_CIF,  "video/cif");
        putFormat        ("QCIF",  MT_QCIF, "video/qcif");
        putFormat        ("RGB",   MT_RGB,  "video/rgb");
        putFormat        ("VC1",   MT_VC1,  "video/vc1");
        putFormat        ("Y4M",   MT_Y4M,  "video/y4m");

        // Repeats the M4V and 3GP-family entries with identical values, so every map ends the same
        // as after the earlier calls.
        putFormatWithCode("M4V",   MT_M4V,  "video/mp4",          12299);
        putFormatWithCode("3GP",   MT_3GPP, "video/3gpp",         47492);
        putFormatWithCode("3GPP",  MT_3GPP, "video/3gpp",         47492);
        putFormatWithCode("3G2",   MT_3GPP2,"video/3gpp2",        47492);
        putFormatWithCode("3GPP2", MT_3GPP2,"video/3gpp2",        47492);
        putFormatWithCode("WMV",   MT_WMV,  "video/x-ms-wmv",     47489);
        putFormat        ("ASF",   MT_ASF,  "video/x-ms-asf");

        putFormatWithCode("JPG",  MT_JPEG, "image/jpeg",   14337);
        putFormatWithCode("JPEG", MT_JPEG, "image/jpeg",   14337);
        putFormatWithCode("GIF",  MT_GIF,  "image/gif",    14343);
        putFormatWithCode("PNG",  MT_PNG,  "image/png",    14347);
        putFormatWithCode("BMP",  MT_BMP,  "image/x-ms-bmp", 14340);
        putFormat        ("WBMP", MT_WBMP, "image/vnd.wap.wbmp");
        putFormat        ("WEBP", MT_WEBP, "image/webp");
        // Replaces the WEBP entry just above, so getMimeType for a .webp name yields image/jpeg
        // with type code MT_LOCKED_WEBP.
        putFormat        ("WEBP", MT_LOCKED_WEBP, "image/jpeg");

        // Playlist types
        putFormatWithCode("M3U",  MT_M3U,  "audio/x-mpegurl",      47633);
        putFormatWithCode("M3U",  MT_M3U,  "application/x-mpegurl", 47633);
        putFormatWithCode("PLS",  MT_PLS,  "audio/x-scpls",        47636);
        putFormatWithCode("WPL",  MT_WPL,  "application/vnd.ms-wpl", 47632);
        // M3U8 gets no media code; three MIME types point to MT_M3U8 and the extension keeps the
        // last, audio/x-mpegurl. That MIME type was first given MT_M3U with media code 47633. Its
        // type code is now MT_M3U8, but the media code entry remains.
        putFormat        ("M3U8", MT_M3U8, "application/vnd.apple.mpegurl");
        putFormat        ("M3U8", MT_M3U8, "audio/mpegurl");
        putFormat        ("M3U8", MT_M3U8, "audio/x-mpegurl");

        putFormat        ("FL",   MT_FL_DRM, "application/x-android-drm-fl");

        // Other popular file types
        putFormatWithCode("TXT",  MT_TXT,  "text/plain",           12292);
        putFormatWithCode("HTM",  MT_HTM,  "text/html",            12293);
        putFormatWithCode("HTML", MT_HTM,  "text/html",            12293);
        putFormat        ("PDF",  MT_PDF,  "application/pdf");
        putFormat        ("XML",  MT_XML,  "application/xml");
        putFormatWithCode("DOC",  MT_DOC,  "application/msword", 47747);
        putFormatWithCode("XLS",  MT_XLS,  "application/vnd.ms-excel", 47749);
        putFormatWithCode("PPT",  MT_PPT,  "application/mspowerpoint", 47750);
        // Registered among the document types, yet its type code 0xa lies inside the audio range.
        putFormatWithCode("FLAC", MT_FLAC, "audio/flac", 47366);
        putFormat("ZIP",  MT_ZIP,  "application/zip");
        // Final overrides: the MPG and MPEG extensions resolve to MT_MP2P, which counts as video
        // only through the second video range.
        putFormat("MPG",  MT_MP2P, "video/mp2p");
        putFormat("MPEG", MT_MP2P, "video/mp2p");
    }

    /**
     * Inclusive bounds read by the is* methods. A code added outside them stays unclassified by
     * every is* method.
     */
    static private final int FIRST_AUDIO_FILE_TYPE = MT_MP3;
    static private final int LAST_AUDIO_FILE_TYPE = MT_AU;
    static private final int FIRST_MIDI_FILE_TYPE = MT_MID;
    static private final int LAST_MIDI_FILE_TYPE = MT_IMY;
    static private final int FIRST_VIDEO_FILE_TYPE = MT_MP4;
    static private final int LAST_VIDEO_FILE_TYPE = MT_Y4M;
    static private final int FIRST_VIDEO_FILE_TYPE2 = MT_MP2P;
    static private final int LAST_VIDEO_FILE_TYPE2 = MT_MP2P;
    static private final int FIRST_IMAGE_FILE_TYPE = MT_JPEG;
    static private final int LAST_IMAGE_FILE_TYPE = MT_LOCKED_WEBP;
    static private final int FIRST_PLAYLIST_FILE_TYPE = MT_M3U;
    static private final int LAST_PLAYLIST_FILE_TYPE = MT_M3U8;
    static private final int FIRST_FLASH_DRM_FILE_TYPE = MT_FL_DRM;
    static private final int LAST_FLASH_DRM_FILE_TYPE = MT_FL_DRM;

    /**
     * Writes the extension entry and the MIME-to-type entry, replacing earlier values for the same
     * keys. Extensions must be given in upper case, since lookups upper-case the caller's
     * extension before searching.
     */
    private static void putFormat(String extension, int mtpfilecode, String mimeType) {
        EXTENSION_INFO_MAP.put(extension, new FormatInfo(mtpfilecode, mimeType));
        MIME_TYPE_CODES.put(mimeType, mtpfilecode);
    }

    /**
     * Delegates the type-code entries to putFormat, then stores mediaCode under the extension and
     * the MIME type. It also points the code back at this MIME type, overwriting any MIME type an
     * earlier call stored for the same code.
     */
    private static void putFormatWithCode(String extension, int mtpfilecode, String mimeType,
            int mediaCode) {
        putFormat(extension, mtpfilecode, mimeType);
        EXTENSION_MEDIA_CODES.put(extension, mediaCode);
        MIME_MEDIA_CODES.put(mimeType, mediaCode);
        MEDIA_CODE_MIME.put(mediaCode, mimeType);
    }

    /**
     * Immutable pair returned by getFormatByExtension: code is the MT_ type code, mimeType the
     * registered MIME string.
     */
    public static class FormatInfo {
        public final int code;
        public final String mimeType;
        FormatInfo(int code, String mimeType) {
            this.code = code;
            this.mimeType = mimeType;
        }
    }

    /**
     * Strips the directory and the last extension: "/sdcard/DCIM/a.b.mp4" gives "a.b". A trailing
     * slash leaves the directory part in place. A name whose only dot is its first character, such
     * as ".nomedia", is returned whole because the dot must be past index 0.
     */
    public static String getBaseName(String path) {
        int lastSlashPosition = path.lastIndexOf('/');
        if (lastSlashPosition >= 0 && lastSlashPosition + 1 < path.length()) {
            path = path.substring(lastSlashPosition + 1);
        }
        int lastDotPosition = path.lastIndexOf('.');
        return lastDotPosition > 0 ? path.substring(0, lastDotPosition) : path;
    }
    /**
     * Returns the format info registered for the extension of the given
     * file name, or null if it has no extension or the extension is unknown.
     * @param fileName
     * @return The format info for the extension of the given file name.
     */
    public static FormatInfo getFormatByExtension(final String fileName) {
        // Unlike getMediaCode, a dot at index 0 counts here, so ".mp4" resolves to MP4. The text
        // after the last dot is upper-cased with Locale.ROOT, so "clip.Mp4" also finds MP4
        // whatever the device locale.
        int lastDotPosition = fileName.lastIndexOf('.');
        if (lastDotPosition < 0)
            return null; // it's a file w/o extension?
        else
            return EXTENSION_INFO_MAP.get(fileName.substring(lastDotPosition + 1).toUpperCase(
                    Locale.ROOT));
    }

    /**
     * Despite the parameter name, the argument is used as a MIME type key. Unregistered values
     * give 0, which lies below every classification range.
     */
    public static int getTypeForMime(String fileName) {
        Integer value = MIME_TYPE_CODES.get(fileName);
        if (value == null) {
            return 0;
        }
        return value;
    }

    /**
     * Tries the MIME type first and uses the extension only when that misses:
     * getMediaCode("x.wav", "audio/mpeg") returns 12297, not WAV's 12296. fileName is dereferenced
     * only on that fallback. A dot at index 0 is ignored, so ".mp3" with a null MIME type yields
     * 12288.
     */
    public static int getMediaCode(final String fileName, final String mimeType) {
        if (mimeType != null) {
            Integer value = MIME_MEDIA_CODES.get(mimeType);
            if (value != null) {
                return value;
            }
        }

        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            String extension = fileName.substring(lastDotIndex + 1).toUpperCase(Locale.ROOT);
            Integer extCode = EXTENSION_MEDIA_CODES.get(extension);
            if (extCode != null) {
                return extCode;
            }
        }
        // undefined object format
        return 12288;
    }

    /**
     * Goes through the extension map, so it reports the last MIME type registered for the
     * extension, e.g. video/mp2p for "movie.mpg".
     */
    public static String getMimeType(final String fileName) {
        FormatInfo info = getFormatByExtension(fileName);
        return info == null ? null : info.mimeType;
    }

    /**
     * Takes a media code, not an MT_ type code. It returns the last MIME type registered for that
     * code, or null for codes never passed to putFormatWithCode, 12288 among them.
     */
    public static String getMimeForType(int type) {
        return MEDIA_CODE_MIME.get(type);
    }
    /**
     * The argument goes through getTypeForMime, so it must be a registered MIME type to match. A
     * type code outside the four ranges, or 0 for an unknown key, gives false; FL DRM and the text
     * and document codes are not counted.
     */
    public static boolean isMediaFile(final String fileName) {
        final int type = getTypeForMime(fileName);
        return isAudioType(type) || isVideoType(type) || isImageType(type) || isPlaylistType(type);
    }

    /**
     * Check if the given file type is an audio file type.
     *
     * @param fileType The file type to check.
     * @return Whether the specified file type is an audio one.
     */
    public static boolean isAudioType(final int fileType) {
        // The two adjacent ranges, 0x1 to 0x11 and 0x12 to 0x14, together cover 0x1 through 0x14.
        return (fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE) ||
                (fileType >= FIRST_MIDI_FILE_TYPE && fileType <= LAST_MIDI_FILE_TYPE);
    }

    /**
     * Check if the given file type is a Flash DRM file type.
     *
     * @param fileType The file type to check.
     * @return Whether the specified file type is a Flash DRM one.
     */
    public static boolean isFlashDrmType(final int fileType) {
        // A single-value range: only MT_FL_DRM (0x5b) matches.
        return fileType >= FIRST_FLASH_DRM_FILE_TYPE && fileType <= LAST_FLASH_DRM_FILE_TYPE;
    }

    /**
     * Check if the given file type is an image file type.
     *
     * @param fileType The file type to check.
     * @return Whether the specified file type is an image one.
     */
    public static boolean isImageType(final int fileType) {
        // Covers 0x47 to 0x4d, so MT_LOCKED_WEBP counts as an image.
        return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
    }

    /**
     * Check if the given file type is a playlist file type.
     *
     * @param fileType The file type to check.
     * @return Whether the specified file type is a playlist one.
     */
    public static boolean isPlaylistType(final int fileType) {
        // Covers 0x51 to 0x54: M3U, PLS, WPL and M3U8.
        return fileType >= FIRST_PLAYLIST_FILE_TYPE && fileType <= LAST_PLAYLIST_FILE_TYPE;
    }

    /**
     * Check if the given file type is a video file type.
     *
     * @param fileType The file type to check.
     * @return Whether the specified file type is a video one.
     */
    public static boolean isVideoType(final int fileType) {
        // The second range holds only MT_MP2P (0xc8), far above the main 0x15 to 0x45 block.
        return (fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE) ||
                (fileType >= FIRST_VIDEO_FILE_TYPE2 && fileType <= LAST_VIDEO_FILE_TYPE2);
    }
}
