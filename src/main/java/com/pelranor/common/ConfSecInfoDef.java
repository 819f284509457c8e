/*
 * Holds one named config section and the name-value entries it contains.
 */
package com.pelranor.common;

import java.util.List;

public class ConfSecInfoDef
{
    public String strSection;
    public List<ConfNameInfoDef> vcConfNameInfo;
};
