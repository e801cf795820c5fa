/*
 * Keeps one shared set of licence values for the process in a singleton that is created on first
 * use. The constructor sets the edition to PLUS when any of five listed module jars is installed,
 * and to STANDARD otherwise. setValues later overwrites version, demo flag, licence string and
 * edition in one call. The expired flag and modems string are set separately. Until set, demo
 * starts true and expired false.
 */
package pl.brilafen.Util.Licence;

import org.openide.modules.InstalledFileLocator;

public class License {

    private String version;
    private boolean demo = true;
    private boolean expired = false;
    private String license;
    private int type = 1;
    private String modems;

    public static final int STANDARD = 1;
    public static final int PLUS = 2;

    private static License instance;

    private License() {
        // The checks short-circuit, so the first jar found settles PLUS and the remaining lookups
        // are skipped.
        if (InstalledFileLocator.getDefault().locate("modules/pl-brilafen-OrdersPort.jar", null, false) != null
                || InstalledFileLocator.getDefault().locate("modules/pl-brilafen-HTTPServer.jar", null, false) != null
                || InstalledFileLocator.getDefault().locate("modules/pl-brilafen-HTTPApi.jar", null, false) != null
                || InstalledFileLocator.getDefault().locate("modules/pl-brilafen-Autoresponder.jar", null, false) != null
                || InstalledFileLocator.getDefault().locate("modules/pl-brilafen-IncommingMessages.jar", null, false) != null) {
            type = PLUS;
        } else {
            type = STANDARD;
        }
    }

    public static License getInstance() {
        // The first call builds the instance, and every later call returns that same object, so
        // values stored through any setter are visible to all callers.
        if (instance == null) {
            instance = new License();
        }
        return instance;
    }

    /**
     * This replaces the edition chosen by the constructor's jar check with the given type, which
     * is normally STANDARD (1) or PLUS (2).
     */
    public void setValues(String version, boolean demo, String license, int type) {
        this.version = version;
        this.demo = demo;
        this.license = license;
        this.type = type;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the demo
     */
    public boolean isDemo() {
        return demo;
    }

    /**
     * @return the expired
     */
    public boolean isExpired() {
        return expired;
    }

    /**
     * @param expired the expired to set
     */
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * @return the license
     */
    public String getLicense() {
        return license;
    }

    /**
     * @param license the license to set
     */
    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @return the modems
     */
    public String getModems() {
        return modems;
    }

    /**
     * @param modems the modems to set
     */
    public void setModems(String modems) {
        this.modems = modems;
    }
}
