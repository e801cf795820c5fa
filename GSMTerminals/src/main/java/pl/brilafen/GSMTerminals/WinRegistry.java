package pl.brilafen.GSMTerminals;

import java.util.Arrays;
import java.util.List;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * Reads the Windows registry (jna-platform). Off Windows, and for a missing key or value, it
 * returns null and never throws.
 */
public final class WinRegistry {

    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    private WinRegistry() {
    }

    /**
     * Names of the sub-keys of key, or null.
     */
    public static List<String> readStringSubKeys2(int hkey, String key) {
        if (!isWindows()) {
            return null;
        }
        try {
            return Arrays.asList(Advapi32Util.registryGetKeys(root(hkey), key));
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * The string value valueName of key, or null.
     */
    public static String readString(int hkey, String key, String valueName) {
        if (!isWindows()) {
            return null;
        }
        try {
            if (!Advapi32Util.registryValueExists(root(hkey), key, valueName)) {
                return null;
            }
            return Advapi32Util.registryGetStringValue(root(hkey), key, valueName);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    private static WinReg.HKEY root(int hkey) {
        return hkey == HKEY_LOCAL_MACHINE ? WinReg.HKEY_LOCAL_MACHINE : WinReg.HKEY_CURRENT_USER;
    }
}
