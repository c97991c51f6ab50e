/*
 * The cookie notice the API returns; the labels keep their defaults when absent.
 */
package com.jalretor.radiolib.objet;

public class CookieMessage {
	public String TEXT = "";
	public String BUTTON = "NEXT";
	public String BUTTON_CLOSE = "CLOSE";
	public boolean DISPLAY_BT_CLOSE;
}
