/*
 * Declares a marker annotation of flag constants, applied to FrameHeader.startId. The values are 0
 * and every multiple of 16 up to 192, plus 17, 18, 49, 65 and 177.
 */
package privateinfo.codes;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface FlagCodes {
    int FLAG_0 = 0;
    int FLAG_16 = 16;
    int FLAG_17 = 17;
    int FLAG_18 = 18;
    int FLAG_32 = 32;
    int FLAG_48 = 48;
    int FLAG_49 = 49;
    int FLAG_64 = 64;
    int FLAG_65 = 65;
    int FLAG_80 = 80;
    int FLAG_96 = 96;
    int FLAG_112 = 112;
    int FLAG_128 = 128;
    int FLAG_144 = 144;
    int FLAG_160 = 160;
    int FLAG_176 = 176;
    int FLAG_177 = 177;
    int FLAG_192 = 192;
}
