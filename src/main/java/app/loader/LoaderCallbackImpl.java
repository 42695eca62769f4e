/*
 * Keeps the UpdateManager that LoaderHandler reaches by casting its callback to this class.
 */
package app.loader;

import app.loader.callback.LoaderCallback;

public class LoaderCallbackImpl implements LoaderCallback {
    public final UpdateManager manager;

    public LoaderCallbackImpl(UpdateManager manager) {
        this.manager = manager;
    }

}
