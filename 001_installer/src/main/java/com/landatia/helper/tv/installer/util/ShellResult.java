/*
 * Holds ShellExecutor.execute's exit code, standard output and error text.
 */
package com.landatia.helper.tv.installer.util;

public final class ShellResult {

    public int resultCode;
    public String output;
    public String error;
}
