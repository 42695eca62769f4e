package my.alvinex.common.utility;

/**
 * Each method is a native check of the device CPU architecture.
 */
public class CPUFrameworkHelper {
    static {
        // Runs on the first use of the class. If native-lib cannot be loaded, an
        // UnsatisfiedLinkError is thrown.
        System.loadLibrary("native-lib");
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public static native boolean isArm7Compatible();

    public static native boolean isArm64Cpu();

    public static native boolean isX86_64Cpu();

    public static native boolean isX86Cpu();

    public static native boolean isArmCpu();

    public static native boolean isMips64Cpu();

    public static native boolean isMipsCpu();
}
