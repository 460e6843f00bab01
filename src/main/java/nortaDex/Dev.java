/*
 * Holds two device model identifier strings as constants.
 */
package nortaDex;

public class Dev {
    public static final String DEV_SBT_Hi = "Hi3796MV100";
    public static final String DEV_SBT_Hc = "HC2900";
}
