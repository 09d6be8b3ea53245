package com.ixvotec.game.messagebox.report;

/**
 * Implementations are supplied through MessageBoxManager. While none is set, reports are dropped.
 */
public interface KInfocReporter {

    /**
     * 上报单条数据
     * @param tableName 对应的表名
     * @param property 数据参数，不为空. <br>格式:key=value&ey=value..，<br>如："a=11&b=22&c=33"
     * @param isImmediately 是否立即上报一次
     */
    void reportData(String tableName, String property, boolean isImmediately);
}
