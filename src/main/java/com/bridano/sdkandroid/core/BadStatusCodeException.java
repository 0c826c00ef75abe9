/*
 * Checked exception raised when a server reply's code field is not the expected value.
 */
package com.bridano.sdkandroid.core;

class BadStatusCodeException extends Exception{

	BadStatusCodeException(final String message){
		super(message);
	}
}
