/*
 * Declares an empty public class with no fields or methods.
 */
package com.baidu.tieba.pluginGraffiti;

public class Static {
}
