package com.pelranor.common;

import java.util.List;

/**
 * Data holder for one configuration file: its file name and its sections.
 */
class ConfFileInfoDef
{
    String strFile;
    List<ConfSecInfoDef> vcConfSecInfoDef;
};
