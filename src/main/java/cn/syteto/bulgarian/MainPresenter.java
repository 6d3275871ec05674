/*
 * Reuses the shared translator presenter unchanged for this app's screen.
 */
package cn.syteto.bulgarian;

import cn.syteto.translatelib.BaseMainPresenter;

public class MainPresenter extends BaseMainPresenter {

}
