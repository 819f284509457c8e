/*
 * Holds one config file's name and its list of sections.
 */
package com.pelranor.common;

import java.util.List;

public class ConfFileInfoDef
{
    public String strFile;
    public List<ConfSecInfoDef> vcConfSecInfoDef;
};
