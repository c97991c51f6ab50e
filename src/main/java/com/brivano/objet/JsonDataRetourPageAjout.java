/*
 * Server answer to the add-radio, stream update and logo upload calls.
 */
package com.brivano.objet;

public class JsonDataRetourPageAjout {
	public boolean SUCCES;
	public String ERROR_MESSAGE = "";
}
