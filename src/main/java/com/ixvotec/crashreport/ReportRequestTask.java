/*
 * Runnable that passes the stored URL to the service's requestUrl, so it runs on whichever thread
 * executes it.
 */
package com.ixvotec.crashreport;

class ReportRequestTask implements Runnable {
    final CrashReportService service;
    final String url;
    ReportRequestTask(CrashReportService service,String url){
        this.service=service;
        this.url=url;
    }
    @Override
    public void run() {
        service.requestUrl(this.url);
    }
}
