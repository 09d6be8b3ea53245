package com.ixvotec.game.messagebox;

import com.ixvotec.game.messagebox.base.config.SharedConfig;

class DelayedConfigCheck implements Runnable {

    final WifiStateReceiver receiver;

    DelayedConfigCheck(WifiStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        long lastFetchTime = SharedConfig.getInstance(receiver.core.context).getLastFetchTime();
        // Pulls only if at least 3600000 ms (one hour) have passed since the last fetch and a pull
        // config is set. For example, a fetch 30 minutes ago means no pull. A pull counts as a
        // fetch whether or not it changes the config (only a change reloads the messages).
        if (System.currentTimeMillis() - lastFetchTime >= 3600000 && receiver.core.pullConfig != null) {
            receiver.core.pullConfig.getConfig();
            SharedConfig.getInstance(receiver.core.context).setLastFetchTime(System.currentTimeMillis());
        }
    }
}
