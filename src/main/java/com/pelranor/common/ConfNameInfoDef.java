/*
 * Holds one name-value pair, as plain strings, from a config section.
 */
package com.pelranor.common;

public class ConfNameInfoDef
{
    public String strName;
    public String strValue;
}
