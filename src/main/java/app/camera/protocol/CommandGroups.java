/*
 * Holds command group numbers as inlined int constants. GROUP_3 is written as 0x3, which equals 3,
 * and every other group is a multiple of 100 from 100 to 3000.
 */
package app.camera.protocol;

/**
 * 指令组
 */
public class CommandGroups {

    public static final int GROUP_3 = 0x3;

    public static final int GROUP_100 = 100;

    public static final int GROUP_200 = 200;

    public static final int GROUP_1000 = 1000;

    public static final int GROUP_1100 = 1100;

    public static final int GROUP_1200 = 1200;

    public static final int GROUP_1300 = 1300;

    public static final int GROUP_1400 = 1400;

    public static final int GROUP_2000 = 2000;

    public static final int GROUP_2100 = 2100;

    public static final int GROUP_2200 = 2200;

    public static final int GROUP_3000 = 3000;


}
