// Stand-in for Google Play services' API client under its shrunk name: the pay/games helper
// (com.google.pay.game.a_2) hands it out and the games calls (Games.Leaderboards) take it.
package com.google.android.gms.common.api;

public class p {
}
