package settings;

import app.config.PatchConfig;
import app.loader.UpdateManager;
import app.util.VersionUtils;
import sdk.loader.base.util.PrefUtils;

/**
 * The patches that the version config names. refresh() records them as installed once message
 * 18 has applied them, so VersionUtils.readVersion gives their version from then on.
 */
public class AppConfig {
    public static class PatchInfo {
        /** A whole number, "0" for none. */
        public String version = "0";
        public String url;
    }

    public static PatchInfo soPatchInfo = new PatchInfo();
    public static PatchInfo assetsPatchInfo = new PatchInfo();

    /** The newer of the two patches' versions. */
    public static String newestPatchVersion() {
        return VersionUtils.compareVersions(soPatchInfo.version, assetsPatchInfo.version) < 0
                ? assetsPatchInfo.version : soPatchInfo.version;
    }

    public static void refresh() {
        PrefUtils.put(UpdateManager.getInstance().context, "conf", "patch_version", newestPatchVersion());
        PatchConfig.patchVersion = 0;
    }
}
