/*
 * Declares an empty class with no members or behavior.
 */
package org.cocos2dx.lib;

public class MiitHelper {}
