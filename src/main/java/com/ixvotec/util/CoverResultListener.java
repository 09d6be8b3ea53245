package com.ixvotec.util;

/**
 * @desc 封面选择结果回调接口
 */
public interface CoverResultListener {
    /**
     * 接口回调方法
     *
     * @param success 是否选择成功
     * @param path    选择的封面路径
     */
    public void onResult(boolean success, String path);
}
