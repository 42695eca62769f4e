package app.loader.callback;

/**
 * What LoaderHandler calls back into once a step has finished: LoaderCallbackImpl, which hands
 * on to its UpdateManager.
 */
public interface LoaderCallback {
}
