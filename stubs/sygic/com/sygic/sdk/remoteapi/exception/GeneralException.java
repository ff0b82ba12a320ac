// Stand-in of the navigator's remote API exception that the app catches.
package com.sygic.sdk.remoteapi.exception;

public class GeneralException extends Exception {
}
