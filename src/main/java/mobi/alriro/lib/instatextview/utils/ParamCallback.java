/*
 * Callback that receives an action name and its string parameters once processing has finished.
 */
package mobi.alriro.lib.instatextview.utils;

import java.util.Map;

public interface ParamCallback {
    /**
     * 传递处理完成后的参数
     */
    public void onResult(String action,Map<String,String> params);
}
