/*
 * Subclasses FileProvider unchanged so the app has its own provider class to register.
 */
package my.alvinex.common;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider
{
}
