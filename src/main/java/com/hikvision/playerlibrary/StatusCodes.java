/*
 * Integer status codes, each constant named after its own value, in groups 1 to 8, 101 to 109, 201
 * to 240, 301 to 311, and 401 to 405 without 403. Nothing here states what any code means.
 */
package com.hikvision.playerlibrary;

public class StatusCodes {
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;
    /**
     * The values 101, 102 and 103 equal the literals FileStreamDownloader passes to onError for an
     * I/O failure, an unresolved host and a transfer that stopped short; it uses those literals,
     * not these constants.
     */
    public static final int STATUS_101 = 101;
    public static final int STATUS_102 = 102;
    public static final int STATUS_103 = 103;
    public static final int STATUS_104 = 104;
    public static final int STATUS_105 = 105;
    public static final int STATUS_106 = 106;
    public static final int STATUS_107 = 107;
    public static final int STATUS_108 = 108;
    public static final int STATUS_109 = 109;
    /**
     * The largest group runs from 201 to 240 without gaps.
     */
    public static final int STATUS_201 = 201;
    public static final int STATUS_202 = 202;
    public static final int STATUS_203 = 203;
    public static final int STATUS_204 = 204;
    public static final int STATUS_205 = 205;
    public static final int STATUS_206 = 206;
    public static final int STATUS_207 = 207;
    public static final int STATUS_208 = 208;
    public static final int STATUS_209 = 209;
    public static final int STATUS_210 = 210;
    public static final int STATUS_211 = 211;
    public static final int STATUS_212 = 212;
    public static final int STATUS_213 = 213;
    public static final int STATUS_214 = 214;
    public static final int STATUS_215 = 215;
    public static final int STATUS_216 = 216;
    public static final int STATUS_217 = 217;
    public static final int STATUS_218 = 218;
    public static final int STATUS_219 = 219;
    public static final int STATUS_220 = 220;
    public static final int STATUS_221 = 221;
    public static final int STATUS_222 = 222;
    public static final int STATUS_223 = 223;
    public static final int STATUS_224 = 224;
    public static final int STATUS_225 = 225;
    public static final int STATUS_226 = 226;
    public static final int STATUS_227 = 227;
    public static final int STATUS_228 = 228;
    public static final int STATUS_229 = 229;
    public static final int STATUS_230 = 230;
    public static final int STATUS_231 = 231;
    public static final int STATUS_232 = 232;
    public static final int STATUS_233 = 233;
    public static final int STATUS_234 = 234;
    public static final int STATUS_235 = 235;
    public static final int STATUS_236 = 236;
    public static final int STATUS_237 = 237;
    public static final int STATUS_238 = 238;
    public static final int STATUS_239 = 239;
    public static final int STATUS_240 = 240;
    public static final int STATUS_301 = 301;
    public static final int STATUS_302 = 302;
    public static final int STATUS_303 = 303;
    public static final int STATUS_304 = 304;
    public static final int STATUS_305 = 305;
    public static final int STATUS_306 = 306;
    public static final int STATUS_307 = 307;
    public static final int STATUS_308 = 308;
    public static final int STATUS_309 = 309;
    public static final int STATUS_310 = 310;
    public static final int STATUS_311 = 311;
    /**
     * The 400 group skips 403.
     */
    public static final int STATUS_401 = 401;
    public static final int STATUS_402 = 402;
    public static final int STATUS_404 = 404;
    public static final int STATUS_405 = 405;
}
