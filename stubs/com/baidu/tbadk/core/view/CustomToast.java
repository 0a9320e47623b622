// Stand-in for the host's toast helper: shows a text toast on the application context for about showTime ms.
package com.baidu.tbadk.core.view;

import android.widget.Toast;

import com.baidu.tbadk.core.TbadkCoreApplication;

public class CustomToast {
    public int showTime = 2000;
    private Toast toast;

    public CustomToast() {
    }

    public void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(TbadkCoreApplication.getInst(), text, showTime > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
