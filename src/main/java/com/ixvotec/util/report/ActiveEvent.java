/*
 * Builds the whitetile2_active report event. Each setter stores one value under a fixed key in the
 * ContentValues inherited from ReportEvent and returns this, so calls chain, as in new
 * ActiveEvent().setUptime(5).setMem(m). Setting the same field twice keeps the later value.
 */
package com.ixvotec.util.report;

public class ActiveEvent extends ReportEvent {
    public ActiveEvent() {
        super("whitetile2_active");
    }

    public ActiveEvent setUptime(int uptime) {
        putInt("uptime", uptime);
        return this;
    }

    public ActiveEvent setPlayerTime(String playerTime) {
        putString("player_time", playerTime);
        return this;
    }

    public ActiveEvent setNetwork(byte network) {
        putByte("network", network);
        return this;
    }

    public ActiveEvent setFirstPlay(byte firstPlay) {
        putByte("firstplay", firstPlay);
        return this;
    }

    public ActiveEvent setInstallTime(int installTime) {
        putInt("installtime", installTime);
        return this;
    }

    /**
     * The short is widened to int, so it is stored and reported as an Integer.
     */
    public ActiveEvent setSurvival(short survival) {
        putInt("survival", survival);
        return this;
    }

    public ActiveEvent setX86(byte x86) {
        putByte("x86", x86);
        return this;
    }

    public ActiveEvent setResolution(String resolution) {
        putString("resolution", resolution);
        return this;
    }

    public ActiveEvent setMem(String mem) {
        putString("mem", mem);
        return this;
    }

    public ActiveEvent setUseNun(int useNun) {
        putInt("use_nun", useNun);
        return this;
    }
}
