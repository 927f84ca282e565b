/*
 * Maps a chip identifier byte to one of two chip families, CSR or NORDIC.
 */
package com.calsalio.bluetoothoperate.utils;

public class HetModelUtil {

    public static int CSR = 1;
    public static int NORDIC = 2;

    /**
     * 返回芯片型号
     *
     * @param value
     * @return
     */
    public static int getModel(int value) {
        switch (value) {
            case 0x20:
            case 0x23:
            case 0x54:
            case 0x7d:
            case 0x7e:
                return CSR;
            case 0x21:
            case 0x24:
            case 0x82:
                return NORDIC;
            default:
                // Any value not listed is treated as CSR.
                return CSR;
        }
    }
}
