/*
 * Stand-in for net.idik's IViewInjector (not served): sets up the views of one row by id.
 */
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector {

    IViewInjector text(int id, CharSequence text);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
