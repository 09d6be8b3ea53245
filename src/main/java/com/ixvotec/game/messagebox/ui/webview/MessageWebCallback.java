package com.ixvotec.game.messagebox.ui.webview;

/**
 * 消息盒子Web页面回调：刷新、关闭、领取界面
 */
public interface MessageWebCallback {

	/**
	 * 显示即时刷新的web页面，隐藏等待界面，hideWaitingView里调这个接口
	 */
	void showContent();
	
	/**
	 * 关闭当前页面
	 */
	void onClosed(int openfrom);

	/**
	 * 消息盒子中标签获取界面 
	 */
	void openMessage();

}
