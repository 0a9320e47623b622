/*
 * Registers GraffitiVcodeActivity as the activity launched for GraffitiVcodeActivityConfig when
 * this class's static initializer runs.
 */
package com.baidu.tieba.graffiti.vcode;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.GraffitiVcodeActivityConfig;

public class GraffitiVcodeActivityStatic {
    static
    {
        TbadkCoreApplication.getInst().RegisterIntent(GraffitiVcodeActivityConfig.class, GraffitiVcodeActivity.class);
    }
}
