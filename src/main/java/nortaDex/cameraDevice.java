/*
 * Names a camera and its type; the constants give the back (0) and front (1) type values.
 */
package nortaDex;

public class cameraDevice {
    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;
    public String m_strName;
    public int m_iType;
}
