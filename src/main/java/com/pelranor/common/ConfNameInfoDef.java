package com.pelranor.common;

/**
 * Data holder for one name and value entry of a section, both kept as strings.
 */
class ConfNameInfoDef
{
    String strName;
    String strValue;
}
