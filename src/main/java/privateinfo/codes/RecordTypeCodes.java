/*
 * Declares a marker annotation of record type constants with CLASS retention, so it stays in class
 * files but cannot be read at runtime. The values fall into short runs of adjacent numbers, such
 * as 544 to 546, 784 to 787 and 61488 to 61490, along with single values such as 0, 16 and 64.
 * Declaration order is not numeric, so search by value before adding a constant to avoid
 * duplicates.
 */
package privateinfo.codes;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecordTypeCodes {
    int RECORD_TYPE_320 = 320;
    int RECORD_TYPE_336 = 336;
    int RECORD_TYPE_352 = 352;
    int RECORD_TYPE_40976 = 40976;
    int RECORD_TYPE_40992 = 40992;
    int RECORD_TYPE_40993 = 40993;
    int RECORD_TYPE_61488 = 61488;
    int RECORD_TYPE_61489 = 61489;
    int RECORD_TYPE_61490 = 61490;
    int RECORD_TYPE_0 = 0;
    int RECORD_TYPE_16 = 16;
    int RECORD_TYPE_544 = 544;
    int RECORD_TYPE_545 = 545;
    int RECORD_TYPE_546 = 546;
    int RECORD_TYPE_784 = 784;
    int RECORD_TYPE_785 = 785;
    int RECORD_TYPE_786 = 786;
    int RECORD_TYPE_787 = 787;
    int RECORD_TYPE_273 = 273;
    int RECORD_TYPE_274 = 274;
    int RECORD_TYPE_529 = 529;
    int RECORD_TYPE_276 = 276;
    int RECORD_TYPE_530 = 530;
    int RECORD_TYPE_531 = 531;
    int RECORD_TYPE_33 = 33;
    int RECORD_TYPE_34 = 34;
    int RECORD_TYPE_32 = 32;
    int RECORD_TYPE_48 = 48;
    int RECORD_TYPE_64 = 64;
    int RECORD_TYPE_288 = 288;
    int RECORD_TYPE_289 = 289;
    int RECORD_TYPE_290 = 290;
    int RECORD_TYPE_304 = 304;
}
