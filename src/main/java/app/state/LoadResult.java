package app.state;

/**
 * The state of the update loader's current step; a failure names the step that the error
 * window's retry button reruns.
 */
public enum LoadResult {
    Version_Loading,
    Version_Load_Success,
    Versoin_Download_Failed,
    Versoin_Parse_Failed,
    NecessaryRes_Load_Success,
    NecessaryRes_Load_Failed,
    androidAssest_Success,
    androidAssest_failed,
    sourceAPK_Unzip_Success,
    sourceAPK_Unzip_Failed,
    so_Load_Success,
    so_Load_Failed,
    dex_Load_Success,
    dex_Load_Failed,
    apkInstallFailed,
    unzip_reszip_failed
}
