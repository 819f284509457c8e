package com.pelranor.common;

import java.util.List;

/**
 * Data holder for one section: its title and its name and value entries.
 */
class ConfSecInfoDef
{
    String strSection;
    List<ConfNameInfoDef> vcConfNameInfo;
};
