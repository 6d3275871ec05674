/*
 * Stand-in for net.idik's SlimInjector (not served): binds one data item to its row.
 */
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {

    void onInject(T data, IViewInjector injector);
}
