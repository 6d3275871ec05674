/*
 * Uses the shared application class unchanged as this app's Application.
 */
package cn.syteto.bulgarian;

import cn.syteto.translatelib.BaseApp;

public class TransApp extends BaseApp {

}
