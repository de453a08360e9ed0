/*
 * Holds the shared integer codes, a failure message string and the camera connection settings as
 * static fields. The class has no methods and needs no instance. Every CODE_ field is a
 * compile-time constant, so javac copies its value into each class that reads it, and changing one
 * means rebuilding those callers. The non-final fields verbose, cameraHost, cameraPort and
 * cameraHttpPort are read live instead. The host and HTTP port take their system properties only
 * once, when the class is first initialised, so those properties must be set before any code
 * touches this class.
 */
package app.camera.protocol;

/**
 * Camera protocol codes and connection defaults.
 */
public class CameraConstants {

    /**
     * A process-wide flag that starts false. Because it is static and not final, one assignment
     * anywhere changes it for every reader loaded by the same class loader.
     */
    public static boolean verbose = false;

    /**
     * A string constant that is inlined like the int codes. Compare against it with equals, since
     * an equal string built at run time is a different object, and == would fail.
     */
    public static final String sendFailedMessage = "amba_send_failed";
    /**
     * These three values stand apart from the grouped positive codes. The digits in each name give
     * the value, with MINUS marking the sign, so CODE_MINUS_998 is -998.
     */
    public static final int CODE_999 = 999;
    public static final int CODE_MINUS_999 = -999;
    public static final int CODE_MINUS_998 = -998;

    public static final int CODE_1 = 0x1;
    public static final int CODE_2 = 0x2;
    public static final int CODE_3 = 0x3;
    public static final int CODE_4 = 0x4;
    public static final int CODE_5 = 0x5;

    public static final int CODE_6 = 0x6;
    public static final int CODE_7 = 0x7;
    public static final int CODE_8 = 0x8;
    public static final int CODE_9 = 0x9;
    /**
     * This is the only hex literal above 9: 0x13 is 1*16 + 3 = 19, which matches the name. The
     * literals 0x1 to 0x9 above also equal the decimal in their names.
     */
    public static final int CODE_19 = 0x13;

    /**
     * The codes run from 186 through 205 with no CODE_200 between 199 and 201, so a reverse lookup
     * of 200 finds no name here.
     */
    public static final int CODE_186 = 186;
    public static final int CODE_187 = 187;
    public static final int CODE_188 = 188;
    public static final int CODE_189 = 189;
    public static final int CODE_190 = 190;
    public static final int CODE_191 = 191;
    public static final int CODE_192 = 192;
    public static final int CODE_193 = 193;
    public static final int CODE_194 = 194;
    public static final int CODE_195 = 195;
    public static final int CODE_196 = 196;
    public static final int CODE_197 = 197;
    public static final int CODE_198 = 198;
    public static final int CODE_199 = 199;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_205 = 205;

    /**
     * 398 and 399, the top two values below 400, are declared separately from 301 to 307. The same
     * layout appears again with 498/499 and 598/599.
     */
    public static final int CODE_301 = 301;
    public static final int CODE_302 = 302;
    public static final int CODE_303 = 303;
    public static final int CODE_304 = 304;
    public static final int CODE_305 = 305;
    public static final int CODE_306 = 306;
    public static final int CODE_307 = 307;
    public static final int CODE_398 = 398;

    public static final int CODE_399 = 399;

    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_405 = 405;
    public static final int CODE_406 = 406;
    public static final int CODE_407 = 407;
    public static final int CODE_408 = 408;
    public static final int CODE_409 = 409;
    public static final int CODE_410 = 410;
    public static final int CODE_498 = 498;
    public static final int CODE_499 = 499;

    public static final int CODE_501 = 501;
    public static final int CODE_502 = 502;
    public static final int CODE_503 = 503;
    public static final int CODE_504 = 504;
    public static final int CODE_505 = 505;
    public static final int CODE_506 = 506;

    public static final int CODE_598 = 598;
    public static final int CODE_599 = 599;

    public static final int CODE_601 = 601;

    public static final int CODE_701 = 701;
    public static final int CODE_702 = 702;
    public static final int CODE_703 = 703;
    public static final int CODE_704 = 704;

    /**
     * This block steps by ten from 1901 to 1951, then by one up to 1961, then jumps to 1964 and
     * returns to steps of ten up to 1991. CODE_4101 closes the block even though its value lies
     * far outside the 19xx range.
     */
    public static final int CODE_1901 = 1901;
    public static final int CODE_1911 = 1911;
    public static final int CODE_1921 = 1921;
    public static final int CODE_1931 = 1931;
    public static final int CODE_1941 = 1941;
    public static final int CODE_1951 = 1951;
    public static final int CODE_1952 = 1952;
    public static final int CODE_1953 = 1953;
    public static final int CODE_1954 = 1954;
    public static final int CODE_1955 = 1955;
    public static final int CODE_1956 = 1956;
    public static final int CODE_1957 = 1957;
    public static final int CODE_1958 = 1958;
    public static final int CODE_1959 = 1959;
    public static final int CODE_1960 = 1960;
    public static final int CODE_1961 = 1961;
    public static final int CODE_1964 = 1964;
    public static final int CODE_1971 = 1971;
    public static final int CODE_1981 = 1981;
    public static final int CODE_1991 = 1991;
    public static final int CODE_4101 = 4101;

    /**
     * Declaration order is not numeric order. The 9xx codes come after the 19xx block, and 2331,
     * 257 and 258 follow them, so the position of a code in this file says nothing about its size.
     */
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;
    public static final int CODE_903 = 903;
    public static final int CODE_904 = 904;
    public static final int CODE_905 = 905;
    public static final int CODE_906 = 906;
    public static final int CODE_907 = 907;
    public static final int CODE_908 = 908;
    public static final int CODE_909 = 909;
    public static final int CODE_910 = 910;
    public static final int CODE_911 = 911;
    public static final int CODE_912 = 912;

    /**
     * From 913 on, each code sits alone on its line. The run is unbroken up to 918, then skips
     * 919, 928 to 931, 934 to 937, and 940 to 942.
     */
    public static final int CODE_913 = 913;

    public static final int CODE_914 = 914;

    public static final int CODE_915 = 915;

    public static final int CODE_916 = 916;

    public static final int CODE_917 = 917;

    public static final int CODE_918 = 918;

    public static final int CODE_920 = 920;

    public static final int CODE_921 = 921;

    public static final int CODE_922 = 922;

    public static final int CODE_923 = 923;

    public static final int CODE_924 = 924;

    public static final int CODE_925 = 925;

    public static final int CODE_926 = 926;

    public static final int CODE_927 = 927;

    public static final int CODE_932 = 932;

    public static final int CODE_933 = 933;

    public static final int CODE_938 = 938;

    public static final int CODE_939 = 939;

    public static final int CODE_943 = 943;

    public static final int CODE_944 = 944;

    /**
     * 2331 is declared here, away from the 2301 to 2315 run further down, and its value lies
     * outside that run.
     */
    public static final int CODE_2331 = 2331;

    public static final int CODE_257 = 257;

    public static final int CODE_258 = 258;

    public static final int CODE_2201 = 2201;

    public static final int CODE_2202 = 2202;

    public static final int CODE_2203 = 2203;

    public static final int CODE_2204 = 2204;

    public static final int CODE_2205 = 2205;

    public static final int CODE_2206 = 2206;

    public static final int CODE_2207 = 2207;

    public static final int CODE_2208 = 2208;

    public static final int CODE_2209 = 2209;

    public static final int CODE_2210 = 2210;

    public static final int CODE_2211 = 2211;

    public static final int CODE_2212 = 2212;

    public static final int CODE_2213 = 2213;

    /**
     * 1201 to 1221 form an unbroken run of 21 codes.
     */
    public static final int CODE_1201 = 1201;
    public static final int CODE_1202 = 1202;
    public static final int CODE_1203 = 1203;
    public static final int CODE_1204 = 1204;
    public static final int CODE_1205 = 1205;
    public static final int CODE_1206 = 1206;
    public static final int CODE_1207 = 1207;
    public static final int CODE_1208 = 1208;
    public static final int CODE_1209 = 1209;
    public static final int CODE_1210 = 1210;
    public static final int CODE_1211 = 1211;
    public static final int CODE_1212 = 1212;
    public static final int CODE_1213 = 1213;
    public static final int CODE_1214 = 1214;
    public static final int CODE_1215 = 1215;
    public static final int CODE_1216 = 1216;
    public static final int CODE_1217 = 1217;
    public static final int CODE_1218 = 1218;
    public static final int CODE_1219 = 1219;
    public static final int CODE_1220 = 1220;
    public static final int CODE_1221 = 1221;

    /**
     * 2301 to 2311 are contiguous. The run then skips 2312 and 2313 before 2314 and 2315.
     */
    public static final int CODE_2301 = 2301;
    public static final int CODE_2302 = 2302;
    public static final int CODE_2303 = 2303;
    public static final int CODE_2304 = 2304;
    public static final int CODE_2305 = 2305;
    public static final int CODE_2306 = 2306;
    public static final int CODE_2307 = 2307;
    public static final int CODE_2308 = 2308;
    public static final int CODE_2309 = 2309;
    public static final int CODE_2310 = 2310;
    public static final int CODE_2311 = 2311;
    public static final int CODE_2314 = 2314;
    public static final int CODE_2315 = 2315;

    public static final int CODE_2401 = 2401;
    public static final int CODE_2402 = 2402;
    public static final int CODE_2403 = 2403;

    public static final int CODE_2501 = 2501;
    public static final int CODE_2502 = 2502;
    public static final int CODE_2503 = 2503;
    public static final int CODE_2504 = 2504;
    public static final int CODE_2505 = 2505;
    public static final int CODE_2506 = 2506;
    public static final int CODE_2507 = 2507;
    public static final int CODE_2508 = 2508;
    public static final int CODE_2509 = 2509;

    /**
     * 5001 is the largest positive code and has no neighbours.
     */
    public static final int CODE_5001 = 5001;

    // default camera address; the system property camera.host points it elsewhere (e.g. 127.0.0.1)
    public static String cameraHost = System.getProperty("camera.host", "192.168.42.1");

    // default camera port
    public static int cameraPort = 7878;

    // the camera's HTTP port, the code's 80 unless the system property camera.http.port gives another
    public static int cameraHttpPort = Integer.getInteger("camera.http.port", 80);

    /**
     * A final boolean initialised to true is a compile-time constant. javac therefore inlines it
     * and may drop code that callers guard with it, and flipping it requires rebuilding those
     * callers.
     */
    public static final boolean ENABLED = true;

}
