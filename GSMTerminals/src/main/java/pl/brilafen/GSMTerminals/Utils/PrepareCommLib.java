package pl.brilafen.GSMTerminals.Utils;

import pl.brilafen.Util.Logger;

/**
 * Prepares javax.comm before the first port scan. The javax.comm driver (the stand-in in stubs/)
 * comes from the classpath, so nothing has to be installed into the JRE.
 */
public final class PrepareCommLib {

    private PrepareCommLib() {
    }

    public static void initializeJavaxComm() {
        Logger.getInstance().logInfo("javax.comm: sterownik z classpath");
    }
}
