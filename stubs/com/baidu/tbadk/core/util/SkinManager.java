// Stand-in for the host's second name of the skin helper (inherits SkinUtils).
package com.baidu.tbadk.core.util;

public class SkinManager extends SkinUtils {
}
